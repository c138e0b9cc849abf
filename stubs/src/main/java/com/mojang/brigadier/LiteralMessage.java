// Stand-in for the Brigadier command library (not served here): a small working replacement.
package com.mojang.brigadier;

/** A plain text message. */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }
}
