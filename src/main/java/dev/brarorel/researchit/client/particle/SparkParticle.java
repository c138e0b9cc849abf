/*
 * Creates spark particles through Provider with a shared sprite set. The constructor picks a
 * random lifetime, size and warm colour. Each tick applies gravity to the vertical speed, moves
 * the spark, applies drag, and fades and shrinks it linearly to nothing by the end of its life. It
 * is drawn translucent and at full brightness.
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
 * A spark of the completion burst: flies out along its velocity, drag and a little gravity
 * pull it down, and it shrinks and fades as it burns out.
 */
public class SparkParticle extends TextureSheetParticle {
    private final float baseSize;

    protected SparkParticle(ClientLevel level, double x, double y, double z,
                            double dx, double dy, double dz, SpriteSet sprites) {
        super(level, x, y, z);
        this.xd = dx; this.yd = dy; this.zd = dz;
        // The spark ignores block collision and can fly through blocks.
        this.hasPhysics = false;
        // With gravity 0.4, tick subtracts 0.016 from the vertical speed each tick.
        this.gravity = 0.4f;
        // The lifetime ranges from 12 to 21 ticks, shorter than a glyph's.
        this.lifetime = 12 + random.nextInt(10);
        // The size ranges from 0.04 to just under 0.08.
        this.baseSize = 0.04f + random.nextFloat() * 0.04f;
        this.quadSize = baseSize;
        // Warm white to gold.
        this.setColor(1f, 0.85f + random.nextFloat() * 0.15f, 0.4f + random.nextFloat() * 0.4f);
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        this.xo = this.x; this.yo = this.y; this.zo = this.z;
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        // Gravity is applied before the move, and drag after it. Example: a spark at rest falls
        // 0.016 on its first move and then keeps 0.0144 of speed.
        this.yd -= 0.04 * this.gravity;
        this.move(this.xd, this.yd, this.zd);
        // The 0.9 drag is stronger than the glyph's 0.96, so sparks stop quickly.
        this.xd *= 0.9; this.yd *= 0.9; this.zd *= 0.9;
        float t = (float) this.age / this.lifetime;
        this.alpha = 1f - t;
        // Example: with a lifetime of 20 at age 10, both alpha and size are at half.
        this.quadSize = baseSize * (1f - t);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick) {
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
            return new SparkParticle(level, x, y, z, dx, dy, dz, sprites);
        }
    }
}
