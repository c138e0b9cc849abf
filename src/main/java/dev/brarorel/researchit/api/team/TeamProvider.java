package dev.brarorel.researchit.api.team;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Maps players to team ids for team-scoped research.
 */
public interface TeamProvider {
    UUID getTeamId(MinecraftServer server, UUID playerId);

    /** All online members of a team. */
    Collection<ServerPlayer> getOnlineMembers(MinecraftServer server, UUID teamId);

    /**
     * This name appears in the startup log line.
     */
    String name();
}
