// Stand-in for Minecraft's HolderLookup (the game is not available here).
package net.minecraft.core;

/** Read access to registries. */
public interface HolderLookup<T> {
    /** Lookups of several registries (what codecs and saves are given). */
    interface Provider {
    }
}
