// Stand-in for Minecraft's BlockRenderDispatcher (the game is not available here).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/** Renders single blocks as a unit cube: six faces of four vertices into the buffer. */
public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers,
                                  int light, int overlay, ModelData modelData, @Nullable RenderType renderType) {
        VertexConsumer vc = buffers.getBuffer(renderType != null ? renderType : RenderType.solid());
        // Any state becomes the same white unit cube with zero UVs and upward normals; Minecraft
        // draws the block's baked model.
        for (int face = 0; face < 6; face++) {
            for (int corner = 0; corner < 4; corner++) {
                float[] v = new float[3];
                v[face / 2] = face % 2;
                v[(face / 2 + 1) % 3] = corner / 2;
                v[(face / 2 + 2) % 3] = (corner + corner / 2) % 2;
                vc.addVertex(pose.last(), v[0], v[1], v[2]).setColor(-1).setUv(0f, 0f)
                        .setOverlay(overlay).setLight(light).setNormal(pose.last(), 0f, 1f, 0f);
            }
        }
    }
}
