// Stand-in for Minecraft's ItemDisplayContext (the game is not available here).
package net.minecraft.world.item;

/** Where an item model is drawn. */
public enum ItemDisplayContext {
    /**
     * Only two of Minecraft's display contexts exist here.
     */
    GUI,
    FIXED
}
