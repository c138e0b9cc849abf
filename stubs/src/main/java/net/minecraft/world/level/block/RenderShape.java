// Stand-in for Minecraft's RenderShape (the game is not available here).
package net.minecraft.world.level.block;

/** How a block is drawn. */
public enum RenderShape {
    INVISIBLE,
    /**
     * The game also has ENTITYBLOCK_ANIMATED.
     */
    MODEL
}
