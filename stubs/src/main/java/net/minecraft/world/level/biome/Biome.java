// Stand-in for Minecraft's Biome (the game is not available here).
package net.minecraft.world.level.biome;

/** A biome; the stand-in keeps no climate, biomes are told apart by their registry key and tags. */
public final class Biome {
}
