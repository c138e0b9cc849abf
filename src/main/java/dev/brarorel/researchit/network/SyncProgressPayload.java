/*
 * Carries the player's completed research ids and the announce flag from server to client, and
 * passes both to ClientResearchData.applyProgress on the client's main thread.
 */
package dev.brarorel.researchit.network;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.client.ClientResearchData;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the player's completed research, and whether the client should announce discoveries. */
public record SyncProgressPayload(List<ResourceLocation> completed, boolean notifyDiscoveries)
        implements CustomPacketPayload {

    public static final Type<SyncProgressPayload> TYPE = new Type<>(ResearchIt.id("sync_progress"));

    /**
     * ByteBufCodecs.list() turns the id codec into a list codec that writes a varint count before
     * the ids, so an empty list costs a single byte. The flag follows the list.
     */
    public static final StreamCodec<ByteBuf, SyncProgressPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list()), SyncProgressPayload::completed,
            ByteBufCodecs.BOOL, SyncProgressPayload::notifyDiscoveries,
            SyncProgressPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncProgressPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientResearchData.applyProgress(payload.completed(), payload.notifyDiscoveries()));
    }
}
