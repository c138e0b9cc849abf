/*
 * Registers the mod's seven payload types with NeoForge, five sent from server to client and two
 * from client to server. It also offers a send helper that the payload handlers use for their
 * replies.
 */
package dev.brarorel.researchit.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers all packets with the NeoForge payload event. */
public final class ModNetwork {

    private ModNetwork() {
    }

    /**
     * Sends only if the client's connection has the payload's channel; otherwise nothing is sent.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        // The null check covers a player without a network connection, and hasChannel skips
        // clients that did not register this payload's channel, so callers can send without
        // checking first.
        if (player.connection != null && player.connection.hasChannel(payload.type().id())) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // All registrations share the version string "2", which NeoForge compares during
        // connection negotiation to tell apart clients built against a different set of payload
        // formats.
        PayloadRegistrar r = event.registrar("2");
        // playToClient payloads are decoded and handled on the client. The two playToServer
        // registrations at the end arrive from clients, and their handlers act on server state.
        r.playToClient(SyncDefinitionsPayload.TYPE, SyncDefinitionsPayload.STREAM_CODEC,
                (payload, ctx) -> SyncDefinitionsPayload.handle(payload, ctx));
        r.playToClient(SyncProgressPayload.TYPE, SyncProgressPayload.STREAM_CODEC,
                (payload, ctx) -> SyncProgressPayload.handle(payload, ctx));
        r.playToClient(ResearchNotifyPayload.TYPE, ResearchNotifyPayload.STREAM_CODEC,
                (payload, ctx) -> ResearchNotifyPayload.handle(payload, ctx));
        r.playToClient(StationSyncPayload.TYPE, StationSyncPayload.STREAM_CODEC,
                (payload, ctx) -> StationSyncPayload.handle(payload, ctx));
        r.playToClient(StationFeedbackPayload.TYPE, StationFeedbackPayload.STREAM_CODEC,
                (payload, ctx) -> StationFeedbackPayload.handle(payload, ctx));
        r.playToServer(StationActionPayload.TYPE, StationActionPayload.STREAM_CODEC,
                (payload, ctx) -> StationActionPayload.handle(payload, ctx));
        r.playToServer(EditorActionPayload.TYPE, EditorActionPayload.STREAM_CODEC,
                (payload, ctx) -> EditorActionPayload.handle(payload, ctx));
    }
}
