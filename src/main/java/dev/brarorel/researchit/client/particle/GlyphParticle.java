/*
 * Creates glyph particles through Provider, which passes each spawn's position and velocity on,
 * along with a sprite set shared by all glyphs. The constructor picks a random lifetime, size and
 * teal shade. Each tick then moves the particle with drag, fades it over its second half and
 * shrinks it slightly. It is drawn translucent and at full brightness.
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

/**
 * A glyph that rises off the station desk along its velocity, slowing down and fading out.
 */
public class GlyphParticle extends TextureSheetParticle {
    /**
     * The starting size is kept apart from quadSize so that each tick can scale from the original
     * size instead of compounding.
     */
    private final float baseSize;

    protected GlyphParticle(ClientLevel level, double x, double y, double z,
                            double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z);
        this.xd = dx; this.yd = dy; this.zd = dz;
        // With physics off, the glyph passes through blocks instead of stopping on them.
        this.hasPhysics = false;
        // The lifetime ranges from 30 to 49 ticks.
        this.lifetime = 30 + random.nextInt(20);
        // The size ranges from 0.06 to just under 0.10.
        this.baseSize = 0.06f + random.nextFloat() * 0.04f;
        this.quadSize = baseSize;
        // Teal, like the holograms.
        this.setColor(0.25f, 0.85f + random.nextFloat() * 0.15f, 1f);
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        this.xo = this.x; this.yo = this.y; this.zo = this.z;
        // age is compared before it is incremented, so the particle is removed on the tick after
        // age reaches lifetime.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        this.move(this.xd, this.yd, this.zd);
        // Velocity keeps 96% of its value each tick. After 20 ticks it is about 0.96^20 ≈ 0.44 of
        // the spawn speed.
        this.xd *= 0.96; this.yd *= 0.96; this.zd *= 0.96;
        float t = (float) this.age / this.lifetime;
        // Fade over the second half of the life.
        this.alpha = t < 0.5f ? 1f : (1f - t) * 2f;
        // The glyph shrinks linearly to 70% of its base size at the end of its life.
        this.quadSize = baseSize * (1f - t * 0.3f);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick) {
        // Full brightness makes glyphs glow the same in dark and lit places.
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
            return new GlyphParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
