// Stand-in for Minecraft's ParticleRenderType (the game is not available here).
package net.minecraft.client.particle;

/** How a group of particles is drawn. */
public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = () -> "PARTICLE_SHEET_TRANSLUCENT";
    ParticleRenderType NO_RENDER = () -> "NO_RENDER";

    String name();
}
