// Stand-in for Minecraft's BlockEntityRendererProvider (the game is not available here).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Creates a block entity renderer from the client's render context. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What a renderer may use: the client's item renderer and font. */
    class Context {
        public ItemRenderer getItemRenderer() {
            // Read anew on each call; the game's Context keeps the one it was built with.
            return Minecraft.getInstance().getItemRenderer();
        }

        public Font getFont() {
            return Minecraft.getInstance().font;
        }
    }
}
