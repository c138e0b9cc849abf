/*
 * Registers three parameterless particle types, data_stream, glyph and spark, as deferred holders
 * under the researchit namespace.
 */
package dev.brarorel.researchit.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "researchit");

    /**
     * The true argument is SimpleParticleType's override-limiter flag. It lets these particles
     * spawn even when the client particle setting would otherwise cut them back.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DATA_STREAM =
            PARTICLES.register("data_stream", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GLYPH =
            PARTICLES.register("glyph", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPARK =
            PARTICLES.register("spark", () -> new SimpleParticleType(true));

    private ModParticles() {}
}
