// Stand-in for Minecraft's DeltaTracker (the game is not available here).
package net.minecraft.client;

/** The fraction of a tick elapsed at render time. */
@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
