// Stand-in for Minecraft's WorldBorder (the game is not available here).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** The square edge of the world: centred on 0, 0 at the game's largest size. */
public class WorldBorder {
    /**
     * The border here never moves or shrinks; the game's border can change its size and centre.
     */
    private static final double HALF_SIZE = 2.9999984E7;

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() >= -HALF_SIZE && pos.getX() + 1 <= HALF_SIZE && pos.getZ() >= -HALF_SIZE && pos.getZ() + 1 <= HALF_SIZE;
    }
}
