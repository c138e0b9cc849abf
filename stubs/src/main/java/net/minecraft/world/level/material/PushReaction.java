// Stand-in for Minecraft's PushReaction (the game is not available here).
package net.minecraft.world.level.material;

/** How a block reacts to pistons. */
public enum PushReaction {
    NORMAL,
    DESTROY,
    /**
     * The game also has IGNORE and PUSH_ONLY.
     */
    BLOCK
}
