// Stand-in for Minecraft's OverlayTexture (the game is not available here).
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates. */
public final class OverlayTexture {
    /** No white flash, no red hurt tint (u 0, v 10). */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}
