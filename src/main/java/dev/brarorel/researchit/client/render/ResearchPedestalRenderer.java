package dev.brarorel.researchit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.brarorel.researchit.block.ResearchPedestalBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.joml.Matrix4f;

/**
 * Projects a floating hologram above the pedestal: a glowing disc and a rotating ring,
 * and, while an item is held, an ascending beam, a rune band and the item itself,
 * which spins and bobs slowly (~1 bob / 3s). The item's name and count are shown
 * when the player looks at the pedestal.
 */
public class ResearchPedestalRenderer implements BlockEntityRenderer<ResearchPedestalBlockEntity> {

    private static final float TOP = 0.7625f; // height of the pedestal's top surface

    private final ItemRenderer itemRenderer;
    private final Font font;

    public ResearchPedestalRenderer(BlockEntityRendererProvider.Context ctx) {
        this.itemRenderer = ctx.getItemRenderer();
        this.font = ctx.getFont();
    }

    @Override
    public void render(ResearchPedestalBlockEntity be, float pt, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        ItemStack stack = be.getInventory().getStackInSlot(0);
        // Partial tick is added so every animation below moves smoothly between game ticks.
        float t = be.clientTicks + pt;
        boolean full = !stack.isEmpty();
        float r = 0.30f, g = 0.78f, b = 1.00f;

        pose.pushPose();
        // Centres x and z on the block; y stays at the block floor, so every height below is
        // absolute within the block.
        pose.translate(0.5, 0.0, 0.5);
        Matrix4f m = pose.last().pose();
        float spin = full ? 0.03f : 0.01f;
        // Pulse ranges 0.6–1.0, with a period of 2π/0.15 ≈ 42 ticks ≈ 2.1 s.
        float pulse = 0.8f + 0.2f * Mth.sin(t * 0.15f);

        // 1. Glowing backdrop under the item (flat, hugging the top surface).
        VertexConsumer glow = buffers.getBuffer(HoloRenderTypes.textured(HoloRenderTypes.GLOW));
        // 0.7675 sits 0.005 above TOP, and the ring 0.005 above that, so the layers do not
        // z-fight. An empty pedestal uses a fixed radius of 0.208 and alpha 0.35.
        HoloRender.disc(glow, m, 0.7675f, 0.26f * (full ? pulse : 0.8f), 0f, r, g, b, full ? 0.8f : 0.35f);

        // 2. Slowly rotating ring around the item base.
        VertexConsumer ring = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.RING));
        HoloRender.disc(ring, m, 0.7725f, 0.30f, t * spin, r, g, b, full ? 0.7f : 0.3f);

        if (full) {
            // Period is 2π/0.10 ≈ 63 ticks ≈ 3.1 s at 20 ticks/s, with an amplitude of ±0.035
            // blocks.
            float bob = Mth.sin(t * 0.10f) * 0.035f;          // ~1 bob / 3s, never stops
            float baseY = 1.1025f + bob;

            // 3. Ascending beam.
            VertexConsumer beam = buffers.getBuffer(HoloRenderTypes.textured(HoloRenderTypes.BEAM));
            // The beam's top follows baseY, so it stays 0.05 above the bobbing item.
            HoloRender.texCone(beam, m, TOP, 0.20f, baseY + 0.05f, 0.10f, 12, 2f,
                    -t * 0.02f, 0.5f, r, g, b, 0.35f, 0f, t * 0.01f);

            // 4. Rune band just above the top surface.
            VertexConsumer runes = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.RUNES));
            HoloRender.runeBand(runes, m, 0.8025f, 0.07f, 0.32f, 12, t * 0.015f, t, be.getBlockPos().hashCode(), r, g, b, 0.6f);

            // 5. The item itself, spinning, floating above the disc.
            pose.pushPose();
            pose.translate(0f, baseY, 0f);
            // 2.2° per tick is 44°/s, about one turn every 8.2 s.
            pose.mulPose(Axis.YP.rotationDegrees(t * 2.2f));
            pose.scale(0.5f, 0.5f, 0.5f);
            // Full brightness keeps the item lit regardless of the light at the pedestal.
            itemRenderer.renderStatic(stack, ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY, pose, buffers, be.getLevel(), 0);
            pose.popPose();
        }

        // Popped before the label, which applies its own translate from the block origin.
        pose.popPose();

        // Labels only when aiming at this pedestal.
        if (full) {
            renderCountLabel(be, stack, pose, buffers);
        }
    }

    private void renderCountLabel(ResearchPedestalBlockEntity be, ItemStack stack, PoseStack pose, MultiBufferSource buffers) {
        Minecraft mc = Minecraft.getInstance();
        HitResult hit = mc.hitResult;
        if (!(hit instanceof BlockHitResult bh)) return;
        // A miss can still come as a BlockHitResult, so the type is checked as well as the
        // position.
        if (hit.getType() != HitResult.Type.BLOCK || !bh.getBlockPos().equals(be.getBlockPos())) return;

        pose.pushPose();
        pose.translate(0.5, 1.45, 0.5);
        // Facing the camera rotation keeps the text always turned to the viewer. The negative y
        // scale flips text, which is drawn downwards.
        pose.mulPose(mc.gameRenderer.getMainCamera().rotation());
        pose.scale(0.016f, -0.016f, 0.016f);
        Component text = stack.getCount() > 1
                ? Component.empty().append(stack.getHoverName()).append(Component.literal(" x" + stack.getCount()).withStyle(ChatFormatting.AQUA))
                : stack.getHoverName();
        float w = font.width(text);
        // Drawn at -w/2 so the text is centred. The background is half-transparent black and there
        // is no shadow.
        font.drawInBatch(text, -w / 2, 0, 0xFFFFFFFF, false, pose.last().pose(), buffers,
                Font.DisplayMode.NORMAL, 0x80000000, LightTexture.FULL_BRIGHT);
        pose.popPose();
    }
}
