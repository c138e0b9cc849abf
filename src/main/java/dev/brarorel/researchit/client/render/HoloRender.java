package dev.brarorel.researchit.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Shared holographic-mesh primitives. Every shape is emitted as quads, four vertices
 * per face, in the order (v0, v1, v2, v3).
 */
public final class HoloRender {
    /**
     * Packed light with block and sky light both at maximum.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    private HoloRender() {}

    public static void vertex(VertexConsumer vc, Matrix4f m, float x, float y, float z,
                              float r, float g, float b, float a) {
        // Only position and color are set, unlike tex.
        vc.addVertex(m, x, y, z).setColor(r, g, b, a);
    }

    /** One colored quad (p1, p2, p3, p4); the first two corners use {@code a1}, the last two {@code a2}. */
    public static void quad(VertexConsumer vc, Matrix4f m,
                            float x1, float y1, float z1, float x2, float y2, float z2,
                            float x3, float y3, float z3, float x4, float y4, float z4,
                            float r, float g, float b, float a1, float a2) {
        vertex(vc, m, x1, y1, z1, r, g, b, a1);
        vertex(vc, m, x2, y2, z2, r, g, b, a1);
        vertex(vc, m, x3, y3, z3, r, g, b, a2);
        vertex(vc, m, x4, y4, z4, r, g, b, a2);
    }

    /** A faceted vertical tube between two heights/radii; alpha goes from {@code aBottom}
     *  at {@code y1} to {@code aTop} at {@code y2}. */
    public static void cone(VertexConsumer vc, Matrix4f m, float y1, float r1, float y2, float r2,
                            int sides, float r, float g, float b, float aBottom, float aTop, float rotation) {
        // With sides ≤ 0 nothing is emitted. Each face spans 2π/sides, so 6 sides gives 60° per
        // face.
        for (int i = 0; i < sides; i++) {
            float a0 = rotation + Mth.TWO_PI * i / sides;
            float a1 = rotation + Mth.TWO_PI * (i + 1) / sides;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            // Equal radii make a straight tube, and r2 = 0 pulls the top edge to a point.
            quad(vc, m,
                    c0 * r1, y1, s0 * r1,
                    c1 * r1, y1, s1 * r1,
                    c1 * r2, y2, s1 * r2,
                    c0 * r2, y2, s0 * r2,
                    r, g, b, aBottom, aTop);
        }
    }

    /** A flat annular arc at constant height (an XZ "slice"). */
    public static void flatArc(VertexConsumer vc, Matrix4f m, float y, float rIn, float rOut, float start, float end,
                               int segments, float r, float g, float b, float a) {
        // An empty or reversed range draws nothing, and the arc never wraps past start.
        if (end <= start) return;
        for (int i = 0; i < segments; i++) {
            // The angle steps evenly: start 0, end π and 3 segments gives 0, π/3, 2π/3, π.
            float a0 = start + (end - start) * i / segments;
            float a1 = start + (end - start) * (i + 1) / segments;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            quad(vc, m,
                    c0 * rIn, y, s0 * rIn,
                    c1 * rIn, y, s1 * rIn,
                    c1 * rOut, y, s1 * rOut,
                    c0 * rOut, y, s0 * rOut,
                    r, g, b, a, a);
        }
    }

    /** A dashed ring on the XZ plane at constant height, {@code fill} = the fraction of each
     *  dash segment that is drawn. */
    public static void dashedRing(VertexConsumer vc, Matrix4f m, float y, float rIn, float rOut,
                                  int dashes, float fill, float rotation, float r, float g, float b, float a) {
        // With fill 0 each dash has end == start and is skipped. With fill 1 the ring is closed.
        float step = Mth.TWO_PI / dashes;
        for (int i = 0; i < dashes; i++) {
            float s = rotation + i * step;
            // Each dash is made of 3 segments.
            flatArc(vc, m, y, rIn, rOut, s, s + step * fill, 3, r, g, b, a);
        }
    }

    /** A four-sided double pyramid around height {@code cy}: a square base of {@code radius}
     *  with apexes {@code height} above and below. Alternate faces are shaded darker and the
     *  lower half is darker still; alpha fades toward the apexes. */
    public static void crystal(VertexConsumer vc, Matrix4f m, float cy, float radius, float height, float rotation,
                               float r, float g, float b, float a) {
        final int sides = 4;
        for (int i = 0; i < sides; i++) {
            float a0 = rotation + Mth.TWO_PI * i / sides;
            float a1 = rotation + Mth.TWO_PI * (i + 1) / sides;
            float x0 = Mth.cos(a0) * radius, z0 = Mth.sin(a0) * radius;
            float x1 = Mth.cos(a1) * radius, z1 = Mth.sin(a1) * radius;
            // Even faces get full tint and odd faces 60%.
            float sideTint = (i % 2 == 0) ? 1f : 0.6f;

            // top pyramid
            quad(vc, m,
                    x0, cy, z0, x1, cy, z1, 0, cy + height, 0, 0, cy + height, 0,
                    r * sideTint, g * sideTint, b * sideTint, a * 0.9f, a * 0.35f);
            // bottom pyramid
            quad(vc, m,
                    x0, cy, z0, x1, cy, z1, 0, cy - height, 0, 0, cy - height, 0,
                    r * sideTint * 0.7f, g * sideTint * 0.7f, b * sideTint * 0.7f, a * 0.9f, a * 0.35f);
        }
    }

    /** A textured ribbon along a quadratic Bézier from {@code p0} to {@code p1}, turned to
     *  face the camera position {@code cam}. */
    public static void ribbon(VertexConsumer vc, Matrix4f m,
                              Vec3 p0, Vec3 ctrl, Vec3 p1, Vec3 cam,
                              float width, int segments, float vScroll,
                              float r, float g, float b, float a) {
        // The first segment has no earlier side, so it uses its own side vector at both ends.
        Vec3 prev = p0, prevSide = null;
        for (int i = 1; i <= segments; i++) {
            float t = (float) i / segments;
            Vec3 p = bezier(p0, ctrl, p1, t);
            Vec3 tangent = p.subtract(prev);
            // The side is perpendicular to both the tangent and the view direction, so the
            // ribbon's width faces the camera.
            Vec3 side = tangent.cross(cam.subtract(p)).normalize().scale(width / 2f);
            if (prevSide == null) prevSide = side;
            float t0 = (float) (i - 1) / segments;
            // Edge alpha fades toward the endpoints so the ribbon dissolves instead of cutting in hard.
            float a0 = a * Mth.sin(t0 * Mth.PI) * 0.8f + a * 0.2f;
            float a1 = a * Mth.sin(t * Mth.PI) * 0.8f + a * 0.2f;
            // v advances by 2 over the whole ribbon, so the texture repeats twice along it.
            // vScroll shifts it.
            float v0 = vScroll + t0 * 2f, v1 = vScroll + t * 2f;
            // The corner order is previous left, previous right, current right, current left.
            tex(vc, m, (float) (prev.x - prevSide.x), (float) (prev.y - prevSide.y), (float) (prev.z - prevSide.z),
                    0f, v0, r, g, b, a0);
            tex(vc, m, (float) (prev.x + prevSide.x), (float) (prev.y + prevSide.y), (float) (prev.z + prevSide.z),
                    1f, v0, r, g, b, a0);
            tex(vc, m, (float) (p.x + side.x), (float) (p.y + side.y), (float) (p.z + side.z),
                    1f, v1, r, g, b, a1);
            tex(vc, m, (float) (p.x - side.x), (float) (p.y - side.y), (float) (p.z - side.z),
                    0f, v1, r, g, b, a1);
            // Each segment starts on the previous one's edge, so the ribbon has no gaps.
            prev = p;
            prevSide = side;
        }
    }

    public static Vec3 bezier(Vec3 p0, Vec3 c, Vec3 p1, float t) {
        float u = 1 - t;
        // This is (1−t)²·p0 + 2(1−t)t·c + t²·p1. At t = 0.5 it is 0.25·p0 + 0.5·c + 0.25·p1.
        return p0.scale(u * u).add(c.scale(2 * u * t)).add(p1.scale(t * t));
    }

    /** One textured, full-bright vertex with an upward normal and no overlay. */
    public static void tex(VertexConsumer vc, Matrix4f m, float x, float y, float z, float u, float v,
                           float r, float g, float b, float a) {
        // These are the attributes the textured vertex format takes: color, UV, overlay, light and
        // normal.
        vc.addVertex(m, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0f, 1f, 0f);
    }

    /** One textured horizontal quad (a square rotated about Y by {@code rotation}) at height {@code y}. */
    public static void disc(VertexConsumer vc, Matrix4f m, float y, float radius, float rotation,
                            float r, float g, float b, float a) {
        // radius is half the side length, so the corners lie radius·√2 from the center. With
        // rotation 0 they are (±radius, ±radius).
        float c = Mth.cos(rotation) * radius;
        float s = Mth.sin(rotation) * radius;
        tex(vc, m, -c + s, y, -s - c, 0, 0, r, g, b, a);
        tex(vc, m, c + s, y, s - c, 1, 0, r, g, b, a);
        tex(vc, m, c - s, y, s + c, 1, 1, r, g, b, a);
        tex(vc, m, -c - s, y, -s + c, 0, 1, r, g, b, a);
    }

    /** A textured faceted tube between two heights/radii: {@code u} wraps {@code uRepeat} times
     *  around the circumference, {@code v} runs from {@code vScroll + vLength} at the bottom to
     *  {@code vScroll} at the top. */
    public static void texCone(VertexConsumer vc, Matrix4f m, float y1, float r1, float y2, float r2,
                               int sides, float uRepeat, float vScroll, float vLength,
                               float r, float g, float b, float aBottom, float aTop, float rotation) {
        for (int i = 0; i < sides; i++) {
            float a0 = rotation + Mth.TWO_PI * i / sides;
            float a1 = rotation + Mth.TWO_PI * (i + 1) / sides;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            // First two corners at the bottom (y1/r1), last two at the top (y2/r2).
            float u0 = uRepeat * i / sides, u1 = uRepeat * (i + 1) / sides;
            tex(vc, m, c0 * r1, y1, s0 * r1, u0, vScroll + vLength, r, g, b, aBottom);
            tex(vc, m, c1 * r1, y1, s1 * r1, u1, vScroll + vLength, r, g, b, aBottom);
            tex(vc, m, c1 * r2, y2, s1 * r2, u1, vScroll,           r, g, b, aTop);
            tex(vc, m, c0 * r2, y2, s0 * r2, u0, vScroll,           r, g, b, aTop);
        }
    }

    /**
     * Circular rune band: {@code count} glyph cells around a ring of {@code radius}, each
     * {@code height} tall. Each cell picks one of 16 glyph columns, which changes over time,
     * and its alpha pulses on a sine wave.
     */
    public static void runeBand(VertexConsumer vc, Matrix4f m, float y, float height, float radius,
                                int count, float rotation, float time, int seed,
                                float r, float g, float b, float a) {
        // A gap of 0.18 leaves each glyph covering 64% of its angular slot.
        final float gap = 0.18f; // fraction of each cell trimmed on both sides → dark seams
        for (int i = 0; i < count; i++) {
            float a0 = rotation + Mth.TWO_PI * (i + gap) / count;
            float a1 = rotation + Mth.TWO_PI * (i + 1 - gap) / count;
            // Glyph index per cell, offset by cell and seed and advancing with time.
            int glyph = Math.floorMod(i * 7 + seed * 13 + (int) (time / 40f + i * 0.37f), 16);
            // flicker ranges from 0.1 to 1.0.
            float flicker = 0.55f + 0.45f * Mth.sin(time * 0.21f + i * 1.7f + seed);
            // The glyph columns split the texture width into 16 equal strips.
            float u0 = glyph / 16f, u1 = (glyph + 1) / 16f;
            float c0 = Mth.cos(a0) * radius, s0 = Mth.sin(a0) * radius;
            float c1 = Mth.cos(a1) * radius, s1 = Mth.sin(a1) * radius;
            float al = a * flicker;                       // each cell pulses independently
            tex(vc, m, c0, y, s0, u0, 1, r, g, b, al);    // bottom-left
            tex(vc, m, c1, y, s1, u1, 1, r, g, b, al);    // bottom-right
            tex(vc, m, c1, y + height, s1, u1, 0, r, g, b, al); // top-right
            tex(vc, m, c0, y + height, s0, u0, 0, r, g, b, al); // top-left
        }
    }
}
