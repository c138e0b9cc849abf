// Stand-in for Minecraft's FormattedText (the game is not available here).
package net.minecraft.network.chat;

import java.util.Optional;

/** Text that may carry styles. */
public interface FormattedText {
    /** The plain text. */
    String getString();

    /** Visits the plain text pieces with their styles; stops when the visitor returns a value. */
    default <T> Optional<T> visit(StyledContentConsumer<T> visitor, Style style) {
        return visitor.accept(style, getString());
    }

    static FormattedText of(String text) {
        return () -> text;
    }

    /** Receives styled text pieces. */
    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
