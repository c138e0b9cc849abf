// Stand-in for Minecraft's VertexFormat (the game is not available here).
package com.mojang.blaze3d.vertex;

/** A vertex format by name (the elements are not modelled). */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        LINES, TRIANGLE_STRIP, QUADS
    }
}
