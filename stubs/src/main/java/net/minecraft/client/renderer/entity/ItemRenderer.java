// Stand-in for Minecraft's ItemRenderer (the game is not available here).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Renders items in the world: one quad per item into the buffer. */
public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay,
                             PoseStack pose, MultiBufferSource buffers, @Nullable Level level, int seed) {
        if (stack.isEmpty()) return;
        // Always cutout on the block atlas; the game takes the render type from the model.
        var vc = buffers.getBuffer(RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS));
        for (int corner = 0; corner < 4; corner++) {
            vc.addVertex(pose.last(), corner / 2 - 0.5f, (corner + corner / 2) % 2 - 0.5f, 0f).setColor(-1)
                    .setUv(0f, 0f).setOverlay(overlay).setLight(light).setNormal(pose.last(), 0f, 0f, 1f);
        }
    }

    /** No item here has a custom (block entity) renderer. */
    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        return () -> false;
    }
}
