// Stand-in for Minecraft's ClickType (the game is not available here).
package net.minecraft.world.inventory;

/** Kinds of slot clicks in a container screen: plain, shift and drop-key clicks. */
public enum ClickType {
    /**
     * Only three of Minecraft's seven click kinds exist here.
     */
    PICKUP,
    QUICK_MOVE,
    THROW
}
