/*
 * Streams the state of an open research station to the client: position, energy and capacity, the
 * stored fluid and tank size, the shown research, the live status of each of its requirements, and
 * the pedestal count. The codec is written by hand with the buffer's own read and write methods.
 * The client hands the decoded record to ClientResearchData on its main thread.
 */
package dev.brarorel.researchit.network;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.client.ClientResearchData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: live station state for the open menu — energy, input fluid, the shown research
 * and its per-requirement live status, and the pedestal count.
 */
public record StationSyncPayload(BlockPos pos, int energy, int energyCapacity, FluidStack fluid,
                                 int fluidCapacity, Optional<ResourceLocation> shown,
                                 List<RequirementStatus> statuses, int pedestals) implements CustomPacketPayload {

    public static final Type<StationSyncPayload> TYPE = new Type<>(ResearchIt.id("station_sync"));

    /**
     * Encoder and decoder must keep the same order, since nothing on the wire marks field
     * boundaries. The status list is a varint count followed by that many entries, so
     * RequirementStatus.read must consume exactly what write produced.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StationSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeBlockPos(p.pos);
                buf.writeVarInt(p.energy);
                buf.writeVarInt(p.energyCapacity);
                // The optional fluid codec accepts an empty stack, so a station with an empty tank
                // still encodes.
                FluidStack.OPTIONAL_STREAM_CODEC.encode(buf, p.fluid);
                buf.writeVarInt(p.fluidCapacity);
                buf.writeOptional(p.shown, (b, id) -> b.writeResourceLocation(id));
                buf.writeVarInt(p.statuses.size());
                for (RequirementStatus s : p.statuses) {
                    s.write(buf);
                }
                buf.writeVarInt(p.pedestals);
            },
            buf -> {
                BlockPos pos = buf.readBlockPos();
                int energy = buf.readVarInt();
                int cap = buf.readVarInt();
                FluidStack fluid = FluidStack.OPTIONAL_STREAM_CODEC.decode(buf);
                int fcap = buf.readVarInt();
                // The shown research is read as a presence flag followed by the id when present,
                // mirroring writeOptional in the encoder.
                Optional<ResourceLocation> shown = buf.readOptional(b -> b.readResourceLocation());
                int n = buf.readVarInt();
                List<RequirementStatus> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    list.add(RequirementStatus.read(buf));
                }
                int peds = buf.readVarInt();
                return new StationSyncPayload(pos, energy, cap, fluid, fcap, shown, list, peds);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StationSyncPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientResearchData.onStationSync(payload));
    }
}
