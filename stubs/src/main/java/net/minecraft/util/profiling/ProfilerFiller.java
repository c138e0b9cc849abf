// Stand-in for Minecraft's ProfilerFiller (the game is not available here).
package net.minecraft.util.profiling;

/** Receives profiling sections. */
public interface ProfilerFiller {
}
