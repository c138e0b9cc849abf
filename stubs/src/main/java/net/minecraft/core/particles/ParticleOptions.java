// Stand-in for Minecraft's ParticleOptions (the game is not available here).
package net.minecraft.core.particles;

/** The data of one particle spawn: its type (and type-specific options). */
public interface ParticleOptions {
    ParticleType<?> getType();
}
