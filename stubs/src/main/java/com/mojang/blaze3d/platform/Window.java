// Stand-in for Minecraft's Window (the game is not available here).
package com.mojang.blaze3d.platform;

/** A window of 854x480 pixels at GUI scale 2; nothing is shown. */
public final class Window {
    /**
     * Fixed size, unlike the game's live window.
     */
    public int getScreenWidth() {
        return 854;
    }

    public int getScreenHeight() {
        return 480;
    }

    public int getGuiScaledWidth() {
        return getScreenWidth() / 2;
    }

    public int getGuiScaledHeight() {
        return getScreenHeight() / 2;
    }
}
