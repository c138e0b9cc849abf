// Stand-in for Minecraft's RenderType (the game is not available here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A named render type: vertex format, draw mode and state. Nothing is drawn. */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // Format, mode, buffer size and the two flags are dropped in this stub; Minecraft keeps
        // them and uses them to size the buffer and issue the draw.
        super(name, setupState, clearState);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::setupRenderState),
                () -> state.shards.forEach(RenderStateShard::clearRenderState)) {};
    }

    /** One instance per name, so a batch can be ended with the type it was opened with. */
    private static RenderType named(String name, VertexFormat format, VertexFormat.Mode mode) {
        // Every type here gets an empty composite state; Minecraft gives each built-in type its
        // own shader, texture, lightmap and other shards.
        return CACHE.computeIfAbsent(name, n -> create(n, format, mode, 1536, false, false,
                CompositeState.builder().createCompositeState(false)));
    }

    public static RenderType solid() {
        return named("solid", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS);
    }

    public static RenderType lines() {
        return named("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES);
    }

    public static RenderType debugFilledBox() {
        return named("debug_filled_box", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLE_STRIP);
    }

    public static RenderType textBackground() {
        return named("text_background", DefaultVertexFormat.POSITION_COLOR_LIGHTMAP, VertexFormat.Mode.QUADS);
    }

    public static RenderType text(ResourceLocation texture) {
        return named("text[" + texture + "]", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, VertexFormat.Mode.QUADS);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return named("entity_translucent[" + texture + "]", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return named("entity_cutout[" + texture + "]", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS);
    }

    /** The state pieces of a composite render type. */
    public static final class CompositeState {
        private final List<RenderStateShard> shards = new ArrayList<>();

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final CompositeState state = new CompositeState();

            private CompositeStateBuilder add(RenderStateShard shard) {
                state.shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setTextureState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setShaderState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setTransparencyState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setCullState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setOutputState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard shard) {
                return add(shard);
            }

            /**
             * The outline flag is ignored and the builder's own state object is returned;
             * Minecraft stores the flag as the state's outline property.
             */
            public CompositeState createCompositeState(boolean outline) {
                return state;
            }
        }
    }
}
