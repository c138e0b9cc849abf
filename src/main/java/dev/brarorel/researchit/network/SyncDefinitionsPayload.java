/*
 * Ships category and research definitions from server to client as raw JSON strings keyed by id,
 * and ClientResearchData.applyDefinitions applies them on the main thread. The full flag
 * distinguishes a complete replacement from a delta. full builds the complete form with empty
 * removal lists, while a delta is made with the canonical constructor and carries changed entries
 * plus ids to remove.
 */
package dev.brarorel.researchit.network;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.client.ClientResearchData;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: the loaded category/research definitions, as source JSON.
 * A full sync carries all definitions; otherwise it is a delta with the listed removals.
 */
public record SyncDefinitionsPayload(boolean full,
                                     Map<ResourceLocation, String> categories,
                                     Map<ResourceLocation, String> research,
                                     List<ResourceLocation> removedCategories,
                                     List<ResourceLocation> removedResearch) implements CustomPacketPayload {

    public static final Type<SyncDefinitionsPayload> TYPE = new Type<>(ResearchIt.id("sync_definitions"));

    /**
     * Both definition maps share this codec. Each JSON value may be up to 1 << 20 = 1048576
     * characters, and decoding into a LinkedHashMap keeps the order the entries were written in.
     */
    private static final StreamCodec<ByteBuf, Map<ResourceLocation, String>> MAP_CODEC =
            ByteBufCodecs.map(LinkedHashMap::new, ResourceLocation.STREAM_CODEC, ByteBufCodecs.stringUtf8(1 << 20));

    private static final StreamCodec<ByteBuf, List<ResourceLocation>> LIST_CODEC =
            ByteBufCodecs.collection(ArrayList::new, ResourceLocation.STREAM_CODEC);

    /**
     * Wire order is the flag, categories, research, removed categories, then removed research. A
     * full payload still writes its two empty removal lists, each as a zero count.
     */
    public static final StreamCodec<ByteBuf, SyncDefinitionsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SyncDefinitionsPayload::full,
            MAP_CODEC, SyncDefinitionsPayload::categories,
            MAP_CODEC, SyncDefinitionsPayload::research,
            LIST_CODEC, SyncDefinitionsPayload::removedCategories,
            LIST_CODEC, SyncDefinitionsPayload::removedResearch,
            SyncDefinitionsPayload::new);

    public static SyncDefinitionsPayload full(Map<ResourceLocation, String> categories,
                                              Map<ResourceLocation, String> research) {
        return new SyncDefinitionsPayload(true, categories, research, List.of(), List.of());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncDefinitionsPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientResearchData.applyDefinitions(payload));
    }
}
