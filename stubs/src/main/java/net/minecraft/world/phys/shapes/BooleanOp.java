// Stand-in for Minecraft's BooleanOp (the game is not available here).
package net.minecraft.world.phys.shapes;

/** How two shapes are combined (the stand-in joins with these two only). */
public enum BooleanOp {
    AND,
    OR
}
