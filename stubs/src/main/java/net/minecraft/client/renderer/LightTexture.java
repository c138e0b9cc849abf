// Stand-in for Minecraft's LightTexture (the game is not available here).
package net.minecraft.client.renderer;

/** Packed light values. */
public final class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {}
}
