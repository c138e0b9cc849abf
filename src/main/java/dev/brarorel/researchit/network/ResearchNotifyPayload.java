/*
 * Tells a client that a research was completed and by whom, handing the research id, kind and
 * researcher name to ClientResearchData on the client's main thread.
 */
package dev.brarorel.researchit.network;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.client.ClientResearchData;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client one-shot notification about a research and the player who researched it.
 */
public record ResearchNotifyPayload(ResourceLocation research, Kind kind, String researcher) implements CustomPacketPayload {

    public static final Type<ResearchNotifyPayload> TYPE = new Type<>(ResearchIt.id("notify"));

    /**
     * Fields are written in record order: the research id, the kind as its ordinal, then the
     * researcher name as a UTF-8 string. Kind has a single value, so COMPLETED travels as 0, and
     * new kinds must keep the existing ones in their current positions.
     */
    public static final StreamCodec<ByteBuf, ResearchNotifyPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, ResearchNotifyPayload::research,
            ByteBufCodecs.VAR_INT.map(i -> Kind.values()[i], Enum::ordinal), ResearchNotifyPayload::kind,
            ByteBufCodecs.STRING_UTF8, ResearchNotifyPayload::researcher,
            ResearchNotifyPayload::new);

    /** What happened. */
    public enum Kind { COMPLETED }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ResearchNotifyPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientResearchData.onNotify(payload.research(), payload.kind(), payload.researcher()));
    }
}
