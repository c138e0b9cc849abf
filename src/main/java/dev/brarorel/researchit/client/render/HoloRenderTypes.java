/*
 * Supplies the render types the pedestal hologram draws with: one fixed type for
 * position-and-colour quads and two texture-keyed factories. The class extends RenderType only to
 * reach its protected state shards and create method, and it is never instantiated. All three
 * types write colour but not depth, disable culling and output to the weather target, so hologram
 * layers do not hide one another and do not vanish when seen from behind.
 */
package dev.brarorel.researchit.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brarorel.researchit.ResearchIt;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Colour-only, unculled render types for the hologram. */
public final class HoloRenderTypes extends RenderType {
    /**
     * Texture keys for textured and solid. The pedestal renderer draws GLOW and BEAM through
     * textured, and RING and RUNES through solid.
     */
    public static final ResourceLocation RUNES = ResearchIt.id("textures/misc/holo_runes.png");
    public static final ResourceLocation RING = ResearchIt.id("textures/misc/holo_ring.png");
    public static final ResourceLocation BEAM = ResearchIt.id("textures/misc/holo_beam.png");
    public static final ResourceLocation GLOW = ResearchIt.id("textures/misc/holo_glow.png");
    public static final ResourceLocation GRID = ResearchIt.id("textures/misc/holo_grid.png");

    /**
     * Untextured quads coloured per vertex. Lightning transparency blends additively, so
     * overlapping quads brighten each other instead of covering each other.
     */
    public static final RenderType HOLOGRAM = create("researchit_hologram",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_LIGHTNING_SHADER)
                    .setWriteMaskState(COLOR_WRITE)
                    .setTransparencyState(LIGHTNING_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setOutputState(WEATHER_TARGET)
                    .createCompositeState(false));

    /**
     * Util.memoize caches one render type per texture, so the per-frame calls reuse it. Every
     * cached type has the same name and differs only in its texture shard, and it uses the eyes
     * shader with additive blending.
     */
    private static final Function<ResourceLocation, RenderType> TEXTURED = Util.memoize(tex ->
            create("researchit_hologram_textured", DefaultVertexFormat.NEW_ENTITY,
                    VertexFormat.Mode.QUADS, 1536, false, true,
                    RenderType.CompositeState.builder()
                            .setShaderState(RENDERTYPE_EYES_SHADER)
                            .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                            .setWriteMaskState(COLOR_WRITE)
                            .setTransparencyState(LIGHTNING_TRANSPARENCY)
                            .setCullState(NO_CULL)
                            .setOutputState(WEATHER_TARGET)
                            .createCompositeState(false)));

    /**
     * Identical to TEXTURED except for ordinary alpha blending, so these layers cover what lies
     * behind them in proportion to alpha instead of only adding light.
     */
    private static final Function<ResourceLocation, RenderType> SOLID_TEXTURED = Util.memoize(tex ->
            create("researchit_hologram_solid", DefaultVertexFormat.NEW_ENTITY,
                    VertexFormat.Mode.QUADS, 1536, false, true,
                    RenderType.CompositeState.builder()
                            .setShaderState(RENDERTYPE_EYES_SHADER)
                            .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                            .setWriteMaskState(COLOR_WRITE)
                            .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                            .setCullState(NO_CULL)
                            .setOutputState(WEATHER_TARGET)
                            .createCompositeState(false)));

    /**
     * Additive counterpart of solid, backed by the same per-texture cache.
     */
    public static RenderType textured(ResourceLocation texture) { return TEXTURED.apply(texture); }

    /** Translucent (non-additive) textured hologram detail, e.g. rune band and ring. */
    public static RenderType solid(ResourceLocation texture) { return SOLID_TEXTURED.apply(texture); }

    /**
     * Never called. It exists only because a RenderType subclass must pass these arguments to the
     * superclass constructor.
     */
    private HoloRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int buf,
                            boolean crumbling, boolean sorted, Runnable setup, Runnable clear) {
        super(name, format, mode, buf, crumbling, sorted, setup, clear);
    }
}
