/*
 * Wraps another MultiBufferSource. Every getBuffer request, whatever type it asks for, is answered
 * with a Tinted wrapper around the buffer for one fixed type. Tinted passes every vertex call
 * through unchanged except setColor, which scales each channel by the fixed multipliers.
 */
package dev.brarorel.researchit.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Sends everything drawn through it to one render type, with every vertex colour multiplied by a
 * fixed tint: blocks and items drawn this way come out as holograms.
 */
public class HoloBuffers implements MultiBufferSource {
    private final MultiBufferSource buffers;
    private final RenderType type;
    /**
     * These are the multipliers applied to each 0-255 colour channel. Values between 0 and 1
     * darken the colour or make it more transparent.
     */
    private final float r, g, b, a;

    public HoloBuffers(MultiBufferSource buffers, RenderType type, float r, float g, float b, float a) {
        this.buffers = buffers;
        this.type = type;
        this.r = r; this.g = g; this.b = b; this.a = a;
    }

    @Override
    public VertexConsumer getBuffer(RenderType ignored) {
        // The requested type is ignored, so all geometry drawn through this source, from any
        // model, lands in the one holo render type. A new wrapper is made on each call.
        return new Tinted(buffers.getBuffer(type));
    }

    private final class Tinted implements VertexConsumer {
        private final VertexConsumer out;

        Tinted(VertexConsumer out) {
            this.out = out;
        }

        /**
         * Each method returns the wrapper rather than the result from out, so chained calls stay
         * inside the wrapper and the colour still gets tinted.
         */
        @Override public VertexConsumer addVertex(float x, float y, float z) { out.addVertex(x, y, z); return this; }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            // The int cast truncates. Example: with r = 0.5, a red of 255 becomes 127.
            out.setColor((int) (red * r), (int) (green * g), (int) (blue * b), (int) (alpha * a));
            return this;
        }

        @Override public VertexConsumer setUv(float u, float v) { out.setUv(u, v); return this; }
        @Override public VertexConsumer setUv1(int u, int v) { out.setUv1(u, v); return this; }
        @Override public VertexConsumer setUv2(int u, int v) { out.setUv2(u, v); return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { out.setNormal(x, y, z); return this; }
    }
}
