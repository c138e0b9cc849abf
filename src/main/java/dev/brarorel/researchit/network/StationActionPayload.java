/*
 * Carries a research station button press from the client and applies it on the server's main
 * thread. The handler acts only when the sender's open menu is a research station menu whose
 * station sits at the sent position and still accepts the player; otherwise the packet is dropped
 * silently. Selections are checked against the server registry and the player's visibility. Starts
 * and cancels are delegated to the station, and feedback goes back through ModNetwork.
 */
package dev.brarorel.researchit.network;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.block.ResearchStationBlockEntity;
import dev.brarorel.researchit.menu.ResearchStationMenu;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: a research station GUI action (select a research, start it, cancel it).
 * The server re-validates first — open container, matching block entity, `stillValid`, and the selection — before acting.
 */
public record StationActionPayload(BlockPos pos, Action action, Optional<ResourceLocation> research)
        implements CustomPacketPayload {

    public static final Type<StationActionPayload> TYPE = new Type<>(ResearchIt.id("station_action"));

    /**
     * Wire order is position, action ordinal, then an optional research id. The action index is
     * wrapped with Math.floorMod, so with three actions a sent 4 decodes as START and -1 as
     * CANCEL.
     */
    public static final StreamCodec<ByteBuf, StationActionPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, StationActionPayload::pos,
            ByteBufCodecs.VAR_INT.map(i -> Action.values()[Math.floorMod(i, Action.values().length)], Enum::ordinal),
            StationActionPayload::action,
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), StationActionPayload::research,
            StationActionPayload::new);

    /** SELECT picks the research to show; START starts {@code research}; CANCEL cancels. */
    public enum Action { SELECT, START, CANCEL }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StationActionPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) {
                return;
            }
            if (!(player.containerMenu instanceof ResearchStationMenu menu)) {
                return;
            }
            ResearchStationBlockEntity station = menu.getStation();
            // Comparing the menu's station with the sent position stops a packet from acting on
            // any station other than the one the player has open.
            if (!station.getBlockPos().equals(payload.pos()) || !station.stillValid(player)) {
                return;
            }

            // Every case that completes reaches the forced menu sync below. The early returns
            // above and a rejected selection skip it, so nothing is resent in those cases.
            switch (payload.action()) {
                case SELECT -> {
                    // An empty research becomes null and is passed to select without a lookup. A
                    // present id must name a known research that the player can see.
                    ResourceLocation id = payload.research().orElse(null);
                    if (id != null) {
                        Research r = ResearchRegistry.server().get(id);
                        if (r == null || !ResearchProgress.isVisible(player.server, player.getUUID(), r)) {
                            return; // unknown research or not visible to this player
                        }
                    }
                    station.select(id);
                }
                // A START without a research id does nothing beyond the resync. Otherwise the
                // client gets the station's error if there is one, or the started message on
                // success.
                case START -> payload.research().ifPresent(id -> {
                    Component error = station.start(player, id);
                    ModNetwork.send(player, new StationFeedbackPayload(
                            error != null ? error : Component.translatable("researchit.station.started"), error == null));
                });
                case CANCEL -> {
                    // When the player may not cancel, no feedback is sent.
                    if (station.canCancel(player)) {
                        station.cancel(true);
                        ModNetwork.send(player, new StationFeedbackPayload(
                                Component.translatable("researchit.station.cancelled"), false));
                    }
                }
            }
            // Resync the menu right away.
            menu.forceSync();
        });
    }
}
