// Stand-in for Minecraft's TextureSheetParticle (the game is not available here).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.jetbrains.annotations.Nullable;

/** A quad particle textured with a sprite from its sprite set. */
public abstract class TextureSheetParticle extends SingleQuadParticle {
    @Nullable
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public void pickSprite(SpriteSet sprites) {
        // Unlike the game, rendering takes no UVs from it.
        this.sprite = sprites.get(random);
    }
}
