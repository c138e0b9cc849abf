/*
 * Draws a placement preview for each frame at the after-particles stage, but only while the local
 * player holds a block item whose block is a ResearchStationBlock and is aiming at a block.
 * onRenderLevel builds a BlockPlaceContext from the hit, asks StationMultiblock for blocked cells
 * and checks the centre cell. It then draws the ghost block, the outlines, the facing chevron, the
 * range box and the red fills, in that order. Each group is flushed with endBatch on the shared
 * buffer source before the next buffer is taken. All geometry is in block-local coordinates after
 * one translation to the centre, and line() emits the two-vertex chevron segments.
 */
package dev.brarorel.researchit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.block.ResearchStationBlock;
import dev.brarorel.researchit.block.StationMultiblock;
import dev.brarorel.researchit.registry.ModBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * While the player holds a Research Station and targets a block, previews the placement:
 * a tinted ghost of the station facing away from the player, the 3x3 footprint outline,
 * blocked cells in red, a facing marker and, on a clear spot, the station's range box.
 */
public final class StationPlacementPreview {

    private StationPlacementPreview() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        final Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) return;

        // Which hand is carrying a Research Station block item?
        InteractionHand hand = null;
        // InteractionHand.values() lists MAIN_HAND before OFF_HAND, so a station in the main hand
        // wins when both hands hold one.
        for (InteractionHand h : InteractionHand.values()) {
            ItemStack s = player.getItemInHand(h);
            if (s.getItem() instanceof BlockItem bi
                    && bi.getBlock() instanceof ResearchStationBlock) {
                hand = h;
                break;
            }
        }
        if (hand == null) return;
        if (!(mc.hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK)) {
            return;
        }

        BlockPlaceContext ctx = new BlockPlaceContext(
                player, hand, player.getItemInHand(hand), hit);
        // getClickedPos is where the block would actually go, the hit block itself when it is
        // replaceable or the neighbour on the hit face otherwise. Facing is the player's
        // horizontal direction reversed.
        BlockPos center = ctx.getClickedPos();
        Direction facing = ctx.getHorizontalDirection().getOpposite();
        List<BlockPos> blocked = StationMultiblock.blocked(mc.level, center, ctx);
        // Besides the vanilla canPlace check, the bottom quarter of the centre cell (0 to 4 of 16
        // pixels tall) must be free of entities; isUnobstructed with a null entity tests every
        // entity against that box.
        boolean centerOk = ctx.canPlace()
                && mc.level.isUnobstructed(null, Block.box(0, 0, 0, 16, 4, 16)
                        .move(center.getX(), center.getY(), center.getZ()));
        boolean ok = centerOk && blocked.isEmpty();

        // Without an event pose stack, a fresh identity stack is used, so the translation below is
        // the only transform.
        PoseStack pose = event.getPoseStack() != null ? event.getPoseStack() : new PoseStack();
        Vec3 cam = event.getCamera().getPosition();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // time counts ticks plus the partial tick, so pulse swings smoothly between 0.5 and 1.0
        // with a period of about 31.4 ticks (2π / 0.2).
        float time = player.tickCount + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float pulse = 0.75f + 0.25f * (float) Math.sin(time * 0.2f);

        pose.pushPose();
        // From here the centre block's minimum corner is the origin, which is why the boxes below
        // are built around BlockPos.ZERO or offsets from it.
        pose.translate(center.getX() - cam.x, center.getY() - cam.y, center.getZ() - cam.z);

        // Ghost: the station as it will be placed, tinted cyan when clear and red when not.
        BlockState ghost = ModBlocks.RESEARCH_STATION.get().defaultBlockState()
                .setValue(ResearchStationBlock.FACING, facing);
        RenderType ghostType = RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
        // The ghost is tinted through HoloBuffers, with the alpha scaled by pulse so it breathes.
        MultiBufferSource ghostBuffers = ok
                ? new HoloBuffers(buffers, ghostType, 0.75f, 0.95f, 1.0f, 0.55f * pulse)
                : new HoloBuffers(buffers, ghostType, 1.0f, 0.45f, 0.45f, 0.4f * pulse);
        mc.getBlockRenderer().renderSingleBlock(
                ghost, pose, ghostBuffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, ModelData.EMPTY, null);
        // The translucent ghost is flushed now, while the pose is still translated and before the
        // lines buffer is requested.
        buffers.endBatch(ghostType);

        // Footprint outline, in the accent colour when clear, red when not.
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        float r = ok ? 0.35f : 1.0f;
        float g = ok ? 0.85f : 0.3f;
        float b = ok ? 1.0f : 0.3f;
        // The box from -1 to 2 on x and z covers the centre cell and its eight neighbours, one
        // block high. The slight deflate keeps the lines just inside the block faces.
        LevelRenderer.renderLineBox(pose, lines,
                new AABB(-1, 0, -1, 2, 1, 2).deflate(0.002),
                r, g, b, 0.9f);
        // Every blocked cell of the multi-block, outlined in red.
        for (BlockPos p : blocked) {
            // StationMultiblock returns world positions, so each one is made relative to the
            // centre to match the translated pose.
            BlockPos rel = p.subtract(center);
            LevelRenderer.renderLineBox(pose, lines,
                    new AABB(rel).deflate(0.02),
                    1.0f, 0.2f, 0.2f, 1.0f);
        }
        // A failed centre check is drawn like a blocked cell even though blocked does not contain
        // it.
        if (!centerOk) {
            LevelRenderer.renderLineBox(pose, lines,
                    new AABB(BlockPos.ZERO).deflate(0.02),
                    1.0f, 0.2f, 0.2f, 1.0f);
        }

        // Facing marker: a chevron in front of the footprint pointing the way the station faces.
        float fx = facing.getStepX(), fz = facing.getStepZ();
        // Worked example for north, step (0, -1): px is 1 and pz is 0. The tip lands at (0.5,
        // -1.35) and the arms start at (0.85, -0.85) and (0.15, -0.85), so the chevron crosses the
        // footprint's front edge at z = -1.
        float px = -fz, pz = fx;                   // perpendicular (bar width) axis
        float cx = 0.5f, cz = 0.5f, y = 0.30f;
        float tipX = cx + fx * 1.85f, tipZ = cz + fz * 1.85f;   // well past the front
        float baseX = cx + fx * 1.35f, baseZ = cz + fz * 1.35f;
        line(lines, pose, baseX + px * 0.35f, y, baseZ + pz * 0.35f, tipX, y, tipZ, r, g, b);
        line(lines, pose, baseX - px * 0.35f, y, baseZ - pz * 0.35f, tipX, y, tipZ, r, g, b);

        // The station's configured range, only shown on a clear spot.
        if (ok) {
            // The box grows the centre cell by rad sideways and vert up and down; for example, rad
            // 8 gives a 17-block-wide box.
            int rad = ResearchConfig.STATION_RADIUS.get();
            int vert = ResearchConfig.STATION_VERTICAL_RADIUS.get();
            LevelRenderer.renderLineBox(pose, lines,
                    new AABB(BlockPos.ZERO).inflate(rad, vert, rad),
                    0.35f, 0.85f, 1.0f, 0.25f * pulse);
        }
        // All line boxes and the chevron share one lines buffer and are flushed together here.
        buffers.endBatch(RenderType.lines());

        // Obstruction overlay: a translucent red wash over the blocked cells.
        if (!blocked.isEmpty() || !centerOk) {
            // Each filled box is inset 0.02 on every side, matching the outline deflate above.
            VertexConsumer fill = buffers.getBuffer(RenderType.debugFilledBox());
            for (BlockPos p : blocked) {
                BlockPos rel = p.subtract(center);
                LevelRenderer.addChainedFilledBoxVertices(pose, fill,
                        rel.getX() + 0.02, 0.02, rel.getZ() + 0.02,
                        rel.getX() + 0.98, 0.98, rel.getZ() + 0.98,
                        1.0f, 0.15f, 0.15f, 0.22f * pulse);
            }
            if (!centerOk) {
                LevelRenderer.addChainedFilledBoxVertices(pose, fill, 0.02, 0.02, 0.02, 0.98, 0.98, 0.98,
                        1.0f, 0.15f, 0.15f, 0.22f * pulse);
            }
            buffers.endBatch(RenderType.debugFilledBox());
        }

        // This pop balances the single push above; a missing pop would leave the translation on a
        // stack the engine reuses.
        pose.popPose();
    }

    private static void line(VertexConsumer vc, PoseStack pose,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float r, float g, float b) {
        // The lines render type reads a per-vertex normal, and here both vertices get the
        // segment's unit direction.
        float nx = x2 - x1, ny = y2 - y1, nz = z2 - z1;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        nx /= len; ny /= len; nz /= len;
        PoseStack.Pose p = pose.last();
        vc.addVertex(p, x1, y1, z1).setColor(r, g, b, 1.0f).setNormal(p, nx, ny, nz);
        vc.addVertex(p, x2, y2, z2).setColor(r, g, b, 1.0f).setNormal(p, nx, ny, nz);
    }
}
