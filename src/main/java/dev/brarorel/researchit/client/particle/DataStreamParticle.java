/*
 * Defines a client particle that glides from where it spawns to a point offset by the spawn's
 * velocity arguments. It follows a smoothstep curve with a sideways wobble and a small mid-flight
 * lift, then shrinks and fades. The constructor fixes start, target and random traits; tick
 * recomputes the position from age alone, so the path does not depend on earlier ticks. Provider
 * is the factory that passes its sprite set into each new particle.
 */
package dev.brarorel.researchit.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * A sparkle that flies from its spawn point to spawn point + (dx, dy, dz) with an eased,
 * wobbling arc, fading out near the end. The velocity arguments are used as the offset
 * to the target, not as a velocity.
 */
public class DataStreamParticle extends TextureSheetParticle {
    private final double sx, sy, sz; // start
    private final double tx, ty, tz; // target
    private final float wobblePhase;
    private final float baseSize;

    protected DataStreamParticle(ClientLevel level, double x, double y, double z,
                                 double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z);
        this.sx = x; this.sy = y; this.sz = z;
        this.tx = x + dx; this.ty = y + dy; this.tz = z + dz;
        // Built-in motion is zeroed and collision is off because tick places the particle directly
        // with setPos.
        this.xd = this.yd = this.zd = 0;
        this.hasPhysics = false;
        // Lives 18 to 29 ticks.
        this.lifetime = 18 + random.nextInt(12);
        this.baseSize = 0.05f + random.nextFloat() * 0.05f;
        this.quadSize = baseSize;
        this.wobblePhase = random.nextFloat() * Mth.TWO_PI;
        // Cool white-blue tint.
        float v = random.nextFloat() * 0.35f;
        this.setColor(0.2f + v, 0.8f + v * 0.2f, 1f);
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        // Saving the previous position first lets rendering interpolate between ticks.
        this.xo = this.x; this.yo = this.y; this.zo = this.z;
        // age is compared before incrementing, so with lifetime 20 the particle moves on 20 ticks
        // with t from 0.05 to 1 and is removed on the next one.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        float t = (float) this.age / this.lifetime;
        // Smoothstep gives e = 0.156 at t = 0.25 and e = 0.5 at t = 0.5, so motion starts and ends
        // slowly.
        float e = t * t * (3f - 2f * t); // smoothstep ease
        // Wobble starts at up to 0.12 blocks and shrinks to 0 at t = 1, so the particle still
        // lands on the target; it is added to x and subtracted from z.
        float wob = Mth.sin(wobblePhase + t * 9f) * 0.12f * (1f - t);
        this.setPos(
                Mth.lerp(e, sx, tx) + wob,
                Mth.lerp(e, sy, ty) + Mth.sin(t * Mth.PI) * 0.25f, // rise a bit mid-flight
                Mth.lerp(e, sz, tz) - wob);
        // Fade over the last 15% of the flight.
        this.alpha = t < 0.85f ? 1f : (1f - t) / 0.15f;
        // Size shrinks linearly to half of baseSize at t = 1.
        this.quadSize = baseSize * (1f - t * 0.5f);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Full brightness keeps the sparkle lit the same whatever the surrounding block light.
        return LightTexture.FULL_BRIGHT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz) {
            return new DataStreamParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
