/*
 * Carries research lifecycle events. The abstract base stores the server and the research id
 * shared by every event. Start adds the player and station position and is cancellable through
 * ICancellableEvent. Completed adds the scope, the owner and an optional researcher. Revoked adds
 * only the owner.
 */
package dev.brarorel.researchit.api.event;

import dev.brarorel.researchit.api.ResearchScope;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Research lifecycle events for mod integrations.
 */
public abstract class ResearchEvent extends Event {
    private final MinecraftServer server;
    private final ResourceLocation research;

    protected ResearchEvent(MinecraftServer server, ResourceLocation research) {
        this.server = server;
        this.research = research;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceLocation getResearch() {
        return research;
    }

    /** Start of a research at a station; cancellable to veto. */
    public static class Start extends ResearchEvent implements ICancellableEvent {
        private final ServerPlayer player;
        /**
         * Position of the station block where the research is being started.
         */
        private final BlockPos stationPos;

        public Start(MinecraftServer server, ResourceLocation research, ServerPlayer player, BlockPos stationPos) {
            super(server, research);
            this.player = player;
            this.stationPos = stationPos;
        }

        public ServerPlayer getPlayer() {
            return player;
        }

        public BlockPos getStationPos() {
            return stationPos;
        }
    }

    /** A research was completed. */
    public static class Completed extends ResearchEvent {
        private final ResearchScope scope;
        private final UUID owner;
        /**
         * May be null, so any handler that reads getResearcher must cope with a missing
         * researcher.
         */
        private final @Nullable UUID researcher;

        public Completed(MinecraftServer server, ResourceLocation research, ResearchScope scope, UUID owner, @Nullable UUID researcher) {
            super(server, research);
            this.scope = scope;
            this.owner = owner;
            this.researcher = researcher;
        }

        public ResearchScope getScope() {
            return scope;
        }

        public UUID getOwner() {
            return owner;
        }

        public @Nullable UUID getResearcher() {
            return researcher;
        }
    }

    /** A research was revoked. */
    public static class Revoked extends ResearchEvent {
        /**
         * Revoked carries no scope or researcher, only the owner id.
         */
        private final UUID owner;

        public Revoked(MinecraftServer server, ResourceLocation research, UUID owner) {
            super(server, research);
            this.owner = owner;
        }

        public UUID getOwner() {
            return owner;
        }
    }
}
