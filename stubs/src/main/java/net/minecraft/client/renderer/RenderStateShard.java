// Stand-in for Minecraft's RenderStateShard (the game is not available here).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named piece of render state; setup and clear run the given actions (nothing in the stand-in). */
public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    private static RenderStateShard named(String name) {
        return new RenderStateShard(name, () -> {}, () -> {}) {};
    }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Blur and mipmap are ignored and nothing is bound; Minecraft binds the texture with
            // that filtering.
            super("texture[" + texture + "]", () -> {}, () -> {});
        }
    }

    /**
     * These are no-ops here; Minecraft's shards set shader, blend, cull or target state.
     */
    protected static final RenderStateShard RENDERTYPE_LIGHTNING_SHADER = named("rendertype_lightning");
    protected static final RenderStateShard RENDERTYPE_EYES_SHADER = named("rendertype_eyes");
    protected static final RenderStateShard LIGHTNING_TRANSPARENCY = named("lightning_transparency");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = named("translucent_transparency");
    protected static final RenderStateShard COLOR_WRITE = named("color_write");
    protected static final RenderStateShard NO_CULL = named("no_cull");
    protected static final RenderStateShard WEATHER_TARGET = named("weather_target");
}
