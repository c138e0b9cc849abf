/*
 * Delivers a result message and a success flag from the server to the client, where
 * ClientResearchData shows it on the main thread. The station and editor handlers send it after
 * their actions.
 */
package dev.brarorel.researchit.network;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.client.ClientResearchData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: feedback message after a station or editor action. */
public record StationFeedbackPayload(Component message, boolean success) implements CustomPacketPayload {

    public static final Type<StationFeedbackPayload> TYPE = new Type<>(ResearchIt.id("station_feedback"));

    /**
     * The component codec works on a RegistryFriendlyByteBuf, which is why this payload's codec
     * takes that buffer type rather than a plain ByteBuf. The message is written first, then the
     * flag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StationFeedbackPayload> STREAM_CODEC = StreamCodec.composite(
            ComponentSerialization.TRUSTED_STREAM_CODEC, StationFeedbackPayload::message,
            ByteBufCodecs.BOOL, StationFeedbackPayload::success,
            StationFeedbackPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StationFeedbackPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientResearchData.onStationFeedback(payload.message(), payload.success()));
    }
}
