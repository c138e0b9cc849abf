// Stand-in for Minecraft's BufferBuilder (the game is not available here).
package com.mojang.blaze3d.vertex;

/** A vertex sink that draws nothing and counts the vertices it receives. */
public class BufferBuilder implements VertexConsumer {
    private long vertices;

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    public long vertexCount() {
        return vertices;
    }
}
