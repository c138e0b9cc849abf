// Stand-in for Minecraft's ComponentContents (the game is not available here).
package net.minecraft.network.chat;

import java.util.Optional;

/** What a component says by itself (before its siblings): plain text, a translation, ... */
public interface ComponentContents {
    /** Visits this content's text pieces. */
    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> visitor, Style style) {
        return Optional.empty();
    }
}
