// Stand-in for Minecraft's LevelRenderer (the game is not available here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

/** The level renderer's static shape helpers: they emit the vertices of the shapes. */
public class LevelRenderer {
    private static float[] corner(AABB box, int i) {
        return new float[] {(float) ((i & 1) == 0 ? box.minX : box.maxX), (float) ((i & 2) == 0 ? box.minY : box.maxY),
                (float) ((i & 4) == 0 ? box.minZ : box.maxZ)};
    }

    /** The 12 edges of the box as line pairs. */
    public static void renderLineBox(PoseStack pose, VertexConsumer consumer, AABB box,
                                     float r, float g, float b, float a) {
        PoseStack.Pose p = pose.last();
        for (int i = 0; i < 8; i++) {
            for (int axis = 1; axis < 8; axis <<= 1) {
                if ((i & axis) != 0) continue;
                for (float[] v : new float[][] {corner(box, i), corner(box, i | axis)}) {
                    consumer.addVertex(p, v[0], v[1], v[2]).setColor(r, g, b, a)
                            .setNormal(p, axis & 1, (axis >> 1) & 1, axis >> 2);
                }
            }
        }
    }

    /** The box as one 14-vertex triangle strip. */
    public static void addChainedFilledBoxVertices(PoseStack pose, VertexConsumer consumer,
                                                   double minX, double minY, double minZ,
                                                   double maxX, double maxY, double maxZ,
                                                   float r, float g, float b, float a) {
        AABB box = new AABB(minX, minY, minZ, maxX, maxY, maxZ);
        for (int i : new int[] {6, 7, 2, 3, 1, 7, 5, 6, 4, 2, 0, 1, 4, 5}) {
            float[] v = corner(box, i);
            consumer.addVertex(pose.last().pose(), v[0], v[1], v[2]).setColor(r, g, b, a);
        }
    }
}
