// Stand-in for Minecraft's SingleQuadParticle (the game is not available here).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

/** A particle drawn as one quad of {@link #quadSize} at its interpolated position. */
public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        float px = (float) (xo + (x - xo) * partialTick - camera.getPosition().x);
        float py = (float) (yo + (y - yo) * partialTick - camera.getPosition().y);
        float pz = (float) (zo + (z - zo) * partialTick - camera.getPosition().z);
        for (int corner = 0; corner < 4; corner++) {
            // This stub draws a flat XY-plane quad with 0–1 UVs; Minecraft rotates the quad to
            // face the camera.
            buffer.addVertex(px + (corner / 2 * 2 - 1) * quadSize, py + ((corner + corner / 2) % 2 * 2 - 1) * quadSize, pz)
                    .setUv(corner / 2, (corner + corner / 2) % 2).setColor(rCol, gCol, bCol, alpha)
                    .setLight(getLightColor(partialTick));
        }
    }
}
