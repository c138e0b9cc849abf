// Stand-in for Minecraft's ParticleEngine (the game is not available here).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Creates particles through the registered providers, ticks them and removes the dead ones.
 * Rendering emits their quads into a counting buffer.
 */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    @Nullable
    private ClientLevel level;

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /** Registers the provider made from the type's sprite set (one sprite named after the type). */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        TextureAtlasSprite sprite = new TextureAtlasSprite(ResourceLocation.withDefaultNamespace(
                "particle/" + String.valueOf(type).toLowerCase().replaceAll("[^a-z0-9_./-]", "_")));
        providers.put(type, registration.create(random -> sprite));
    }

    /** Creates and adds a particle; null when no provider is registered or the level is gone. */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider provider = providers.get(options.getType());
        if (level == null || provider == null) return null;
        Particle p = provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        // No cap here; the game keeps at most 16384 per render type, dropping the oldest.
        if (p != null) particles.add(p);
        return p;
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) {
            p.tick();
            if (!p.isAlive()) particles.remove(p);
        }
    }

    /** Emits every live particle's quad; returns the number of vertices. */
    public long render(Camera camera, float partialTick) {
        BufferBuilder buffer = new BufferBuilder();
        for (Particle p : particles) {
            if (p.getRenderType() != ParticleRenderType.NO_RENDER) p.render(buffer, camera, partialTick);
        }
        return buffer.vertexCount();
    }

    public String countParticles() {
        return String.valueOf(particles.size());
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
