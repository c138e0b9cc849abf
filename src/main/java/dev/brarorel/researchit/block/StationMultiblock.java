/*
 * Geometry and placement checks for the 3×3 research station, with the controller in the middle
 * and eight Part values naming the surrounding cells by their x/z offset. A static block builds
 * the whole station shape for each horizontal facing from a box list rotated in quarter turns.
 * From it, the block derives the controller's collision and, for each part, an outline moved into
 * that cell and a collision clipped to it. Placement code calls blocked or canPlace, which test
 * all eight cells for build height, world border, replaceability and entities.
 */
package dev.brarorel.researchit.block;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class StationMultiblock {
    private StationMultiblock() {}

    /**
     * Negative dx is west and negative dz is north, so NW is the cell at (-1, -1) from the
     * controller.
     */
    public enum Part implements StringRepresentable {
        NW(-1, -1), N(0, -1), NE(1, -1),
        W(-1, 0), E(1, 0),
        SW(-1, 1), S(0, 1), SE(1, 1);

        public final int dx;
        public final int dz;

        Part(int dx, int dz) {
            this.dx = dx;
            this.dz = dz;
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * controller and at are inverses: at(controller(p)) returns p.
         */
        public BlockPos controller(BlockPos partPos) {
            return partPos.offset(-dx, 0, -dz);
        }

        public BlockPos at(BlockPos controller) {
            return controller.offset(dx, 0, dz);
        }
    }

    /**
     * Boxes are in pixels relative to the controller cell, given as x1, y1, z1, x2, y2, z2;
     * coordinates from -16 to 32 reach into the surrounding cells of the 3×3 footprint. The first
     * box is a 4-pixel-high base that covers all nine cells.
     */
    private static final double[][] BOXES = {
            {-16, 0, -16, 32, 4, 32},
            {-14, 4, -14, -6, 15, -6},
            {22, 4, -14, 30, 15, -6},
            {22, 4, 22, 30, 15, 30},
            {-14, 4, 22, -6, 15, 30},
            {1, 4, 1, 15, 11, 15},
            {2.5, 4, -15.5, 13.5, 10, -6.5},
            {23.5, 4, 1.5, 30.5, 12.5, 14.5},
            {1.5, 4, 23.5, 14.5, 12.5, 30.5},
            {-14.5, 4, 1.5, -7.5, 12.5, 14.5},
    };

    private static final Map<Direction, VoxelShape> FULL = new EnumMap<>(Direction.class);
    private static final Map<Direction, VoxelShape[]> PART_OUTLINE = new EnumMap<>(Direction.class);
    private static final Map<Direction, VoxelShape[]> PART_COLLISION = new EnumMap<>(Direction.class);
    private static final Map<Direction, VoxelShape> CENTER_COLLISION = new EnumMap<>(Direction.class);

    static {
        VoxelShape cell = Block.box(0, 0, 0, 16, 16, 16);
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            VoxelShape full = Shapes.empty();
            for (double[] b : BOXES) full = Shapes.or(full, rotated(b, dir));
            full = full.optimize();
            FULL.put(dir, full);
            // Each cell's collision keeps only the part of the full shape that lies inside that
            // cell, so the nine collisions together tile the station.
            CENTER_COLLISION.put(dir, Shapes.join(full, cell, BooleanOp.AND).optimize());

            VoxelShape[] outline = new VoxelShape[Part.values().length];
            VoxelShape[] collision = new VoxelShape[Part.values().length];
            for (Part p : Part.values()) {
                // Moving by (-dx, -dz) expresses the shape in the part's own coordinates; for E
                // (dx=1), the controller cell lands at x -1..0 in the filler's space.
                VoxelShape local = full.move(-p.dx, 0, -p.dz);
                outline[p.ordinal()] = local;
                collision[p.ordinal()] = Shapes.join(local, cell, BooleanOp.AND).optimize();
            }
            PART_OUTLINE.put(dir, outline);
            PART_COLLISION.put(dir, collision);
        }
    }

    private static VoxelShape rotated(double[] b, Direction dir) {
        double x1 = b[0], z1 = b[2], x2 = b[3], z2 = b[5];
        int turns = switch (dir) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        // Each turn rotates the box a quarter turn about the cell centre, mapping x to 16-z and z
        // to x. The box spanning x 2.5..13.5, z -15.5..-6.5 becomes x 22.5..31.5, z 2.5..13.5
        // after one turn (EAST), moving it from the north side to the east. The base box is
        // symmetric about 8, so it stays unchanged.
        for (int t = 0; t < turns; t++) {
            double nx1 = 16 - z2, nx2 = 16 - z1;
            double nz1 = x1, nz2 = x2;
            x1 = nx1; x2 = nx2; z1 = nz1; z2 = nz2;
        }
        return Block.box(x1, b[1], z1, x2, b[4], z2);
    }

    public static VoxelShape outline(Direction facing) {
        return FULL.get(facing);
    }

    public static VoxelShape centerCollision(Direction facing) {
        return CENTER_COLLISION.get(facing);
    }

    public static VoxelShape partOutline(Direction facing, Part part) {
        return PART_OUTLINE.get(facing)[part.ordinal()];
    }

    public static VoxelShape partCollision(Direction facing, Part part) {
        return PART_COLLISION.get(facing)[part.ordinal()];
    }

    public static List<BlockPos> partPositions(BlockPos controller) {
        List<BlockPos> out = new ArrayList<>(8);
        for (Part p : Part.values()) out.add(p.at(controller));
        return out;
    }

    /**
     * Returns every one of the eight cells that cannot be used; an empty list means the station
     * fits.
     */
    public static List<BlockPos> blocked(LevelReader level, BlockPos controller, BlockPlaceContext ctx) {
        List<BlockPos> out = new ArrayList<>();
        for (BlockPos p : partPositions(controller)) if (!canUse(level, p, ctx)) out.add(p);
        return out;
    }

    private static boolean canUse(LevelReader level, BlockPos p, BlockPlaceContext ctx) {
        // Height and world-border limits are checked only when a full Level is given, because a
        // plain LevelReader does not expose them.
        if (level instanceof Level l && (l.isOutsideBuildHeight(p) || !l.getWorldBorder().isWithinBounds(p))) return false;
        if (!level.getBlockState(p).canBeReplaced(ctx)) return false;
        // Only the bottom 4 pixels of each cell are tested for entities, which matches the base
        // slab's height, so entities higher up do not block placement.
        VoxelShape probe = Block.box(0, 0, 0, 16, 4, 16);
        return level.isUnobstructed(null, probe.move(p.getX(), p.getY(), p.getZ()));
    }

    public static boolean canPlace(LevelReader level, BlockPos controller, BlockPlaceContext ctx) {
        return blocked(level, controller, ctx).isEmpty();
    }
}
