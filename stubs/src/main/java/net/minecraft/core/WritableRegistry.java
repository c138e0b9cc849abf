// Stand-in for Minecraft's WritableRegistry (the game is not available here).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A registry that accepts new entries. */
public interface WritableRegistry<T> extends Registry<T> {
    /** Adds an entry; throws on a duplicate key or value. */
    Holder.Reference<T> register(ResourceKey<T> key, T value);
}
