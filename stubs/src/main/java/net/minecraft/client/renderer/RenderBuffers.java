// Stand-in for Minecraft's RenderBuffers (the game is not available here).
package net.minecraft.client.renderer;

/** The client's buffer sources. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
