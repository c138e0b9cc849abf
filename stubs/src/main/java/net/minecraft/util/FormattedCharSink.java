// Stand-in for Minecraft's FormattedCharSink (the game is not available here).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives the characters of formatted text one code point at a time. */
@FunctionalInterface
public interface FormattedCharSink {
    /** @return false to stop */
    boolean accept(int position, Style style, int codePoint);
}
