// Stand-in for Minecraft's Shapes (the game is not available here).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

/** Making and combining {@link VoxelShape}s. */
public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);
    static final CollisionContext EMPTY_CONTEXT = new CollisionContext() {};

    private Shapes() {}

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Reversed corners are swapped here; the game throws for min above max.
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        return join(a, b, BooleanOp.OR);
    }

    /** OR keeps the boxes of both shapes, AND the overlaps of their boxes. */
    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
        List<AABB> out = new ArrayList<>();
        if (op == BooleanOp.OR) {
            out.addAll(a.toAabbs());
            out.addAll(b.toAabbs());
        } else {
            for (AABB x : a.toAabbs()) {
                for (AABB y : b.toAabbs()) if (x.intersects(y)) out.add(x.intersect(y));
            }
        }
        return out.isEmpty() ? EMPTY : new VoxelShape(out);
    }
}
