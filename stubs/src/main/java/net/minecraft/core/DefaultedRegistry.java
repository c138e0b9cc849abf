// Stand-in for Minecraft's DefaultedRegistry (the game is not available here).
package net.minecraft.core;

/** A registry answering unknown ids with a default entry (e.g. air). */
public interface DefaultedRegistry<T> extends Registry<T> {
}
