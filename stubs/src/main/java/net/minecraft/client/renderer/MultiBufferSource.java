// Stand-in for Minecraft's MultiBufferSource (the game is not available here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out a vertex sink per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Buffers per render type; counts the vertices of each type instead of drawing. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();
        private final Map<String, Long> vertexCounts = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // Unlike the game, switching types never ends the previous batch.
            return open.computeIfAbsent(type, t -> new BufferBuilder());
        }

        public void endBatch(RenderType type) {
            BufferBuilder b = open.remove(type);
            if (b != null) vertexCounts.merge(type.toString(), b.vertexCount(), Long::sum);
        }

        public void endBatch() {
            for (RenderType t : java.util.List.copyOf(open.keySet())) endBatch(t);
        }

        /** Vertices drawn so far per render type name (finished batches). */
        public Map<String, Long> vertexCounts() {
            return Map.copyOf(vertexCounts);
        }
    }
}
