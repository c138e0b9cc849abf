package dev.brarorel.researchit.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.block.ResearchPedestalBlockEntity;
import dev.brarorel.researchit.block.ResearchStationBlockEntity;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The station hologram. Layers, bottom-up along an icon centerline:
 *
 *  - floor disc + emitter ring                 (always)
 *  - projection cone + dashed containment rings
 *  - the research ICON, slowly bobbing, client-only spin, with a tinted
 *    halo re-render so it reads as a hologram
 *  - gravity runes orbiting the icon + counter-rotating dashed rings
 *  - a scan band sweeping the cone while producing
 *  - pedestal "lifter" arcs from each loaded pedestal to the projector
 *  - a 3D catalyst-progress ring while producing (pct + ETA label)
 *  - corrupted-projector glitch / stall tint
 *  - completion bloom (expanding shockwave rings + vertical light column)
 *
 * Detail layers are culled by distance, so from afar it's a handful of quads per
 * hologram. Nothing here touches the server; the animation clock is the BE's
 * client tick counter.
 */
public class ResearchStationRenderer implements BlockEntityRenderer<ResearchStationBlockEntity> {

    /** Icon centerline height. */
    public static final float ICON_Y = 1.75F;
    public static final float LENS_Y = 0.703125F;   // lens top face
    private static final float DECK_Y = 0.26875F;   // station block top face

    private final ItemRenderer itemRenderer;
    private final Font font;

    public ResearchStationRenderer(BlockEntityRendererProvider.Context ctx) {
        this.itemRenderer = ctx.getItemRenderer();
        this.font = ctx.getFont();
    }

    @Override
    public void render(ResearchStationBlockEntity be, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        float c = be.clientTicks + pt;
        ResourceLocation shownId = be.getDisplayed();
        // When nothing is displayed but a completion flash is still running, keep showing the last
        // completed research so its icon fades out instead of vanishing at once.
        boolean fading = shownId == null && be.completionFlash > 0 && be.clientLastCompleted != null;
        if (fading) shownId = be.clientLastCompleted;
        // r is null both when nothing is shown and when the id is not in the client registry. Both
        // fall to the idle crystal below.
        Research r = shownId != null ? ResearchRegistry.client().get(shownId) : null;
        boolean active = be.isActive();
        // A stall only counts while producing, so an inactive station never takes the amber
        // palette.
        boolean stalled = active && be.getStalledIndex() >= 0;

        Vec3 camPos = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        BlockPos bpos = be.getBlockPos();
        double distance = camPos.distanceTo(Vec3.atCenterOf(bpos));

        // Palette: calm cyan idle → hot energized cyan while producing → corrupted amber on stall.
        float cr, cg, cb;
        if (stalled) { cr = 1.00F; cg = 0.62F; cb = 0.22F; }
        else if (active) { cr = 0.50F; cg = 0.92F; cb = 1.00F; }
        else { cr = 0.30F; cg = 0.78F; cb = 1.00F; }

        // Completion flash pushes the palette toward bright mint.
        float cele = be.completionFlash > 0
                ? (be.completionFlash - pt) / 40.0F : 0.0F;
        if (cele > 0) {
            cr = Mth.lerp(cele, cr, 0.65F);
            cg = Mth.lerp(cele, cg, 1.00F);
            cb = Mth.lerp(cele, cb, 0.75F);
        }
        // Boot-up brightening after a new target is set (the icon "forms").
        float form = be.startFlash > 0
                ? 1.0F - (be.startFlash - pt) / 20.0F : 1.0F;
        // Brightness: full while producing, dimmer while idle, fading out with the icon.
        float brightness = active ? 1.0F : (r != null ? 0.8F : 0.5F);
        // While fading, every layer's alpha follows the flash, so the whole hologram dies out with
        // it instead of staying at idle brightness.
        float alive = fading ? cele : brightness;
        // Tube flicker (cheap) + rare glitch cut while stalled/corrupted.
        float flick = 0.92F + 0.08F * Mth.sin(c * 1.7F) * Mth.sin(c * 0.37F);
        boolean glitch = false;
        // The product of two sines passes 0.72 only when both factors are large with the same
        // sign, so the glitch cut stays rare.
        if (stalled && Mth.sin(c * 0.9F) * Mth.sin(c * 0.23F) > 0.72F) {
            glitch = true;
            flick *= 0.55F;
        }
        // Applied after the glitch check so a glitch frame dims everything to 55% of the flicker.
        alive *= flick;

        // Spin speed: faster while producing, slow distortion when stalled.
        float spinSpeed = active && !stalled ? 2.2F : (stalled ? 0.3F : 1.0F);
        // Bobs up to 0.05 above and below ICON_Y.
        float iconY = ICON_Y + Mth.sin(c * 0.08F) * 0.05F;  // ~0.05-block float

        pose.pushPose();
        // Centers the horizontal origin on the block, so every layer below is drawn around the
        // block's vertical axis.
        pose.translate(0.5, 0.0, 0.5);

        // ---------------- Structural layers (always, idle or not) ----------------
        Matrix4f s = pose.last().pose();
        VertexConsumer solid = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.RING));
        // Floor disc on the deck, brighter while producing.
        float floorAlpha = active ? 0.6F : 0.35F;
        HoloRender.disc(solid, s, DECK_Y, 1.35F, 0.004F * c * spinSpeed, cr, cg, cb, floorAlpha * alive);
        // Emitter ring above the lens (spins faster while producing).
        HoloRender.disc(solid, s, LENS_Y + 0.02F, 0.55F * form, -0.012F * c * spinSpeed, cr, cg, cb, 0.8F * alive);
        VertexConsumer glow = buffers.getBuffer(HoloRenderTypes.textured(HoloRenderTypes.GLOW));
        // Soft pulsing glow on the lens.
        float pulse = 0.75F + 0.25F * Mth.sin(c * 0.12F);
        HoloRender.disc(glow, s, LENS_Y + 0.03F, 0.34F * pulse, 0.0F, cr, cg, cb, 0.9F * alive);
        // Faint grid floor only when close and producing.
        if (distance < 40.0 && active) {
            VertexConsumer grid = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.GRID));
            HoloRender.disc(grid, s, DECK_Y + 0.01F, 1.2F, (float) (Math.PI / 4), cr, cg, cb, 0.18F * alive);
        }

        // Completion bloom: expanding shockwave rings + a tall light column, fading out.
        if (cele > 0) {
            float grow = 1.0F - cele; // 0 -> 1 as the flash ends
            Matrix4f fs = pose.last().pose();
            VertexConsumer fr = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.RING));
            HoloRender.disc(fr, fs, DECK_Y + 0.03F, 0.5F + grow * 5.0F, c * 0.03F, cr, cg, cb, cele);
            HoloRender.disc(fr, fs, ICON_Y, 0.2F + grow * 2.5F, -c * 0.05F, 1F, 1F, 1F, cele * 0.8F);
            VertexConsumer fb = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.BEAM));
            float colR = 0.4F * cele + 0.05F;
            // The bloom column rises 10 blocks above the lens. Its radius shrinks from 0.45 toward
            // 0.05 as the flash fades.
            HoloRender.texCone(fb, fs, LENS_Y, colR, LENS_Y + 10.0F,
                    colR * 0.5F, 16, 3.0F, -c * 0.08F, 6.0F, cr, cg, cb, cele, 0.0F, c * 0.02F);
            // bright inner core of the column (texture layer)
            VertexConsumer fg = buffers.getBuffer(HoloRenderTypes.textured(HoloRenderTypes.BEAM));
            HoloRender.texCone(fg, fs, LENS_Y, colR * 0.4F, LENS_Y + 10.0F,
                    colR * 0.2F, 8, 2.0F, -c * 0.12F, 6.0F, 1F, 1F, 1F, cele, 0.0F, 0.0F);
        }

        if (r == null) {
            // Idle: a floating crystal, a faint beam up to it and a rune ring (no icon).
            Matrix4f s0 = pose.last().pose();
            VertexConsumer vc = buffers.getBuffer(HoloRenderTypes.HOLOGRAM);
            // The idle crystal bobs up to 0.04 around its rest height.
            float cy = 1.153125F + Mth.sin(c * 0.06F) * 0.04F;
            HoloRender.crystal(vc, s0, cy, 0.12F, 0.20F, c * 0.035F, cr, cg, cb, 0.7F * alive);
            // beam rising from the lens to the crystal (texture layer)
            VertexConsumer ib = buffers.getBuffer(HoloRenderTypes.textured(HoloRenderTypes.BEAM));
            HoloRender.texCone(ib, s0, LENS_Y, 0.08F, cy, 0.05F, 8, 2.0F,
                    -c * 0.01F, 0.5F, cr, cg, cb, 0.35F * alive, 0.05F, 0.0F);
            // spinning rune ring just under the crystal
            VertexConsumer runes = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.RUNES));
            HoloRender.runeBand(runes, s0, cy - 0.06F, 0.11F, 0.30F, 12, c * 0.01F, c, 3, cr, cg, cb, 0.5F * alive);
            pose.popPose();
            // This early return must pop the pose pushed above, or the stack stays unbalanced for
            // every later renderer.
            return;
        }

        // ---------------- Active projection: column + icon + materializing ----------------
        Matrix4f s2 = pose.last().pose();
        // The energy shell spans the projection column from the lens toward the icon and
        // grows in during boot.
        VertexConsumer cyl = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.BEAM));
        float colBot = LENS_Y;
        // The column grows with form. At form 0 its top sits on the lens, and at form 1 it stops
        // 0.30 below the bobbing icon.
        float colTop = colBot + (iconY - 0.30F - colBot) * form;
        HoloRender.texCone(cyl, s2, colBot, 0.1F, colTop, 0.5F * form,
                20, 4.0F, -c * 0.015F * spinSpeed, 1.0F, cr, cg, cb, 0.5F * alive, 0.08F * alive, c * 0.005F);
        // Bright inner core inside the shell (texture layer).
        VertexConsumer coreLayer = buffers.getBuffer(HoloRenderTypes.textured(HoloRenderTypes.BEAM));
        HoloRender.texCone(coreLayer, s2, colBot, 0.05F, colTop, 0.18F,
                10, 2.0F, -c * 0.03F * spinSpeed, 0.6F, cr, cg, cb, 0.9F * alive, 0.15F * alive, -c * 0.01F);

        // The research icon: drawn as a normal item (readable, not a translucent ghost),
        // with a faint tinted wash so it reads as a hologram. Bobs, spins, materializes.
        ItemStack icon = r.displayIcon().copyWithCount(1);
        // At form 1 with a fresh completion flash (cele 1), the icon is 0.9 + 0.35 = 1.25 scale
        // and shrinks back as the flash ends.
        float scale = 0.9F * form + (cele > 0 ? 0.35F * cele : 0.0F);
        // Sideways jitter of up to 0.06, only on glitch frames.
        float jit = glitch ? (Mth.sin(c * 13.0F) * 0.06F) : 0.0F;
        // The icon transform is pushed separately so its spin and scale never reach the rune, ring
        // and progress layers.
        pose.pushPose();
        pose.translate(jit, iconY, 0.0F);
        // While producing this turns 3.52 degrees per tick, about 102 ticks per full turn.
        pose.mulPose(Axis.YP.rotationDegrees(c * 1.6F * spinSpeed));
        pose.scale(scale, scale, scale);
        // The item, full bright (light 0xF000F0) so it stays readable regardless of the scene light.
        itemRenderer.renderStatic(icon, ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, pose, buffers, be.getLevel(), 0);
        // Hologram *wash* (a faint halo of the tinted holo color over the icon) for "this is a hologram".
        // Some item models render with a custom (BEWLR) renderer that re-creates its own buffers and
        // ignores this override, which would leak the hologram shader; skip those.
        if (distance < 40.0 && !itemRenderer.getModel(icon, be.getLevel(), null, 0).isCustomRenderer()) {
            float grow = 1.12F + 0.03F * Mth.sin(c * 0.2F);
            // Multiplies onto the icon scale, so the halo is 12 to 15% larger than the item it
            // wraps.
            pose.scale(grow, grow, grow);
            float wa = (active ? 0.30F : 0.20F) * alive;
            MultiBufferSource tinted = new HoloBuffers(buffers,
                    HoloRenderTypes.textured(TextureAtlas.LOCATION_BLOCKS),
                    cr, cg, cb, wa);
            itemRenderer.renderStatic(icon, ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY, pose, tinted, be.getLevel(), 0);
        }
        pose.popPose();

        // Gravity runes + double orbiting ring — only at detail range (background polish).
        if (distance < 40.0) {
            Matrix4f s3 = pose.last().pose();
            VertexConsumer vc = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.RUNES));
            // shownId is non-null here because r was found from it. Seeding from it keeps the rune
            // pattern stable per research across frames.
            int seed = shownId.hashCode();
            float runeAlpha = (active ? 0.9F : 0.65F) * alive;
            HoloRender.runeBand(vc, s3, iconY - 0.45F, 0.16F, 0.72F * form, 24,
                    c * 0.008F * spinSpeed, c, seed, cr, cg, cb, runeAlpha);
            HoloRender.runeBand(vc, s3, iconY + 0.36F, 0.11F, 0.50F * form, 18,
                    -c * 0.013F * spinSpeed, c, seed + 5, cr, cg, cb, runeAlpha * 0.8F);
            // two counter-rotating dashed rings
            VertexConsumer hol = buffers.getBuffer(HoloRenderTypes.HOLOGRAM);
            HoloRender.dashedRing(hol, s3, iconY - 0.47F, 0.76F * form, 0.79F * form, 32, 0.5F,
                    c * 0.010F * spinSpeed, cr, cg, cb, 0.6F * alive);
            HoloRender.dashedRing(hol, s3, iconY + 0.50F, 0.34F * form, 0.37F * form, 8, 0.4F,
                    -c * 0.030F * spinSpeed, cr, cg, cb, 0.55F * alive);
        }

        // 3D catalyst-progress ring below the icon: lit arcs up to the progress, a pulsing white
        // head arc, and a scan band sweeping up the beam.
        if (active) {
            Matrix4f s4 = pose.last().pose();
            VertexConsumer hol = buffers.getBuffer(HoloRenderTypes.HOLOGRAM);
            float frac = be.getProgressFraction();
            int segs = 32;
            // Floor of the fraction: at 0.5, arcs 0 to 15 are lit and arc 16 is the pulsing head.
            // At 1.0 all 32 are lit and no arc is the head.
            int lit = (int) (frac * segs);
            float ry = iconY - 0.6F;
            float step = (float) (Math.PI * 2 / segs);
            float gap = step * 0.24F;              // small gap so each arc is its own chord
            for (int i = 0; i < segs; i++) {
                // Arcs start at -PI/2, so the fill always begins from the same point on the ring.
                // Each arc gives up 24% of its step, split evenly on both ends.
                float a0 = -(float) (Math.PI / 2) + i * step + gap * 0.5F;
                float a1 = a0 + step - gap;
                boolean on = i < lit;
                boolean head = i == lit;
                float a = on ? 0.95F : (head ? 0.4F + 0.5F * Mth.sin(c * 0.4F) : 0.12F);
                float rr = head ? 1.0F : cr, rg = head ? 1.0F : cg, rb = head ? 1.0F : cb;
                // lit arcs are a touch wider than unlit ones
                HoloRender.flatArc(hol, s4, ry, 0.52F, on ? 0.64F : 0.60F, a0, a1, 2, rr, rg, rb, a * flick);
            }
            // Scan band sweeping up the beam from the lens to the icon, widening and fading as it rises.
            float scanT = c * 0.02F * spinSpeed % 1.0F;
            // scanT runs 0 to 1, carrying the band from the lens to the icon while its radius
            // grows from 0.10 to 0.46.
            float scanY = LENS_Y + scanT * (iconY - LENS_Y);
            float scanR = 0.10F + scanT * 0.36F;
            HoloRender.flatArc(hol, s4, scanY, scanR - 0.02F, scanR,
                    0.0F, (float) (Math.PI * 2), 24, cr, cg, cb,
                    (1.0F - scanT) * 0.6F * alive);
        }

        // Goal-set establish: a single expanding ring of light on the deck (the icon rematerializing).
        if (be.startFlash > 0) {
            Matrix4f sf = pose.last().pose();
            VertexConsumer sr = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.RING));
            // The ring grows from 0.3 to 2.7 while its alpha falls to zero as form reaches 1.
            HoloRender.disc(sr, sf, DECK_Y + 0.02F, 0.3F + form * 2.4F, c * 0.02F,
                    cr, cg, cb, (1.0F - form) * 0.9F);
        }
        // Pops the block-center translate, so renderLinks and renderLabel work from the block
        // origin and add the 0.5 offsets themselves.
        pose.popPose();

        // ---------------- Pedestal lifter arcs (while producing, not stalled) ----------------
        if (active && !stalled && distance < 40.0) {
            renderLinks(be, pose, buffers, camPos, c, iconY, cr, cg, cb, alive);
        }

        // ---------------- Info label + progress pill (close range) ----------------
        if (distance < 12.0) {
            renderLabel(be, r, pose, buffers, (float) distance, iconY);
        }
    }

    /** Pulsing energy arcs from each loaded pedestal's top to a point just under the icon. */
    private void renderLinks(ResearchStationBlockEntity be, PoseStack pose, MultiBufferSource buffers,
                             Vec3 camPos, float c, float iconY,
                             float cr, float cg, float cb, float alive) {
        BlockPos bpos = be.getBlockPos();
        // Camera position in the block-local space the start and end points are given in.
        Vec3 camLocal = camPos.subtract(bpos.getX(), bpos.getY(), bpos.getZ());
        Vec3 end = new Vec3(0.5, iconY - 0.10, 0.5);
        Matrix4f s = pose.last().pose();
        VertexConsumer beam = buffers.getBuffer(HoloRenderTypes.solid(HoloRenderTypes.BEAM));
        int drawn = 0;
        for (ResearchPedestalBlockEntity ped : be.pedestals()) {
            if (ped.isRemoved() || ped.getInventory().getStackInSlot(0).isEmpty()) continue;
            BlockPos pp = ped.getBlockPos();
            // Top center of the pedestal, 1.15 above its block origin, relative to the station.
            Vec3 start = new Vec3(pp.getX() - bpos.getX() + 0.5, pp.getY() - bpos.getY() + 1.15, pp.getZ() - bpos.getZ() + 0.5);
            // Control point lifted above the midpoint by 1.2 plus 12% of the span, so a 5-block
            // link bows 1.8 above its midpoint.
            Vec3 bend = start.add(end).scale(0.5).add(0.0, 1.2 + start.distanceTo(end) * 0.12, 0.0);
            // Each drawn link gets its own phase, so pedestals pulse out of step.
            float pulse = 0.7F + 0.3F * Mth.sin(c * 0.2F + drawn * 1.3F);
            HoloRender.ribbon(beam, s, start, bend, end, camLocal, 0.12F, 20, -c * 0.05F + drawn * 0.3F,
                    cr, cg, cb, 0.85F * alive * pulse);
            // At most 16 links. Skipped pedestals do not count toward the cap.
            if (++drawn >= 16) break;
        }
    }

    /** Floating title + a tiny armor-bar-style progress pill underneath. */
    private void renderLabel(ResearchStationBlockEntity be, Research r, PoseStack pose,
                             MultiBufferSource buffers, float distance, float iconY) {
        Minecraft mc = Minecraft.getInstance();
        // Full opacity up to 8 blocks, fading linearly to zero at 12. At 10 blocks it is 0.5.
        float alpha = Mth.clamp(1.0F - (distance - 8.0F) / 4.0F, 0.0F, 1.0F);
        if (alpha <= 0.02F) return;

        pose.pushPose();
        pose.translate(0.5, iconY + 0.85, 0.5);
        pose.mulPose(mc.gameRenderer.getMainCamera().rotation());
        float scale = 0.02F;
        // Negative Y flips the font's downward-growing Y axis. 0.02 makes 50 font pixels span one
        // block.
        pose.scale(scale, -scale, scale);
        Matrix4f mat = pose.last().pose();
        // Alpha goes in the top byte of the ARGB text color.
        int a = (int) (alpha * 255.0F) << 24;

        Component title = r.title();
        float tw = font.width(title);
        int bg = (int) (alpha * 0.5F * 255.0F) << 24;
        font.drawInBatch(title, -tw / 2.0F, 0, 0x00FFFFFF | a, false, mat, buffers,
                Font.DisplayMode.NORMAL, bg, LightTexture.FULL_BRIGHT);

        if (be.isActive()) {
            boolean stalled = be.getStalledIndex() >= 0;
            float frac = be.getProgressFraction();
            // Small progress bar (armor-bar style) + a percentage line.
            int barW = 60;
            int barY = 11;
            VertexConsumer bgd = buffers.getBuffer(RenderType.textBackground());
            int track = (int) (alpha * 200.0F) << 24;          // dark track
            int fillCol = (stalled ? 0xFF9F43 : 0x5FD8FF) | ((int) (alpha * 255.0F) << 24); // fill (ARGB)
            // The fill ends at this x. At frac 0.25 that is -30 + 15 = -15.
            float fillEnd = -barW / 2.0F + barW * frac;
            // The track is drawn only from the fill end to the right edge, so the two quads never
            // overlap.
            bar(bgd, mat, fillEnd, barY, barW / 2.0F, barY + 3, 0.01F, track);
            bar(bgd, mat, -barW / 2.0F, barY, fillEnd, barY + 3, 0.01F, fillCol);
            String pctText = (stalled ? "\u26A0 " : "") + (int) (frac * 100.0F) + "%";
            // Ticks left, clamped to zero, in whole seconds at 20 ticks per second. 1500 ticks
            // gives 75, shown as "1m 15s".
            int remaining = Math.max(0, be.getTotalTicks() - be.getProgressTicks()) / 20;
            String eta = stalled ? "" : "  " + (remaining >= 60
                    ? (remaining / 60) + "m " + (remaining % 60) + "s" : remaining + "s");
            String pct = pctText + eta;
            float pw = font.width(pct);
            int col = (stalled ? 0xFF9F43 : 0xBFF3FF) | a;
            font.drawInBatch(pct, -pw / 2.0F, barY + 6, col, false, mat, buffers,
                    Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
        }
        pose.popPose();
    }

    private static void bar(VertexConsumer c, Matrix4f m, float x0, float y0, float x1, float y1,
                            float z, int argb) {
        // The unsigned shift keeps the alpha byte from sign-extending.
        int a = (argb >>> 24) & 0xFF, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        c.addVertex(m, x0, y0, z).setColor(r, g, b, a).setLight(LightTexture.FULL_BRIGHT);
        c.addVertex(m, x0, y1, z).setColor(r, g, b, a).setLight(LightTexture.FULL_BRIGHT);
        c.addVertex(m, x1, y1, z).setColor(r, g, b, a).setLight(LightTexture.FULL_BRIGHT);
        c.addVertex(m, x1, y0, z).setColor(r, g, b, a).setLight(LightTexture.FULL_BRIGHT);
    }

    @Override
    public boolean shouldRenderOffScreen(ResearchStationBlockEntity be) {
        return true; // the projection extends above the block
    }

    @Override
    public AABB getRenderBoundingBox(ResearchStationBlockEntity be) {
        // The box reaches at least 3 blocks out sideways, or the station radius if larger, so
        // pedestal links stay in the box. It also extends 8 blocks upward for the projection.
        int r = ResearchConfig.STATION_RADIUS.get();
        return new AABB(be.getBlockPos())
                .inflate(Math.max(3, r), 2.0, Math.max(3, r))
                .expandTowards(0.0, 8.0, 0.0);
    }

    @Override
    public int getViewDistance() {
        return 96; // hologram is visible from far enough to find the station
    }
}
