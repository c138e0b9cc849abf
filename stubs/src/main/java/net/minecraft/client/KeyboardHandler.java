// Stand-in for Minecraft's KeyboardHandler (the game is not available here).
package net.minecraft.client;

/** Keeps the clipboard text (there is no system clipboard here). */
public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        this.clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
