package dev.brarorel.researchit.compat.ftbteams;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;
import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.api.team.TeamProvider;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.progress.ResearchSavedData;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Delegates the team abstraction to FTB Teams. */
public final class FTBTeamsCompat implements TeamProvider {

    static {
        ResearchIt.LOGGER.debug("Loading FTB Teams compat");
    }

    private FTBTeamsCompat() {
    }

    /**
     * Creates the provider and registers both team listeners; each call registers them again, so
     * call this once.
     */
    public static TeamProvider init() {
        FTBTeamsCompat compat = new FTBTeamsCompat();

        // Joining/changing a team: optionally merge the previous team's research into the new team, then resync.
        TeamEvent.PLAYER_CHANGED.register(event -> {
            ServerPlayer player = event.getPlayer();
            // The event can carry no player; without a server there is nothing to merge or sync.
            MinecraftServer server = player != null ? player.server : null;
            if (server == null) {
                return;
            }
            UUID newTeam = event.getTeam().getId();
            Optional<Team> previous = event.getPreviousTeam();
            // Merging needs both the config switch and a previous team; a count of zero sends no
            // message.
            if (ResearchConfig.MERGE_RESEARCH_ON_TEAM_JOIN.get() && previous.isPresent()) {
                int added = ResearchSavedData.get(server).mergeTeam(previous.get().getId(), newTeam);
                if (added > 0) {
                    player.sendSystemMessage(Component.translatable("researchit.message.team_merged", added));
                }
            }
            // Both the player who changed team and their new teammates need a fresh snapshot.
            server.execute(() -> {
                ResearchProgress.syncTo(player, true);
                for (ServerPlayer member : compat.getOnlineMembers(server, newTeam)) {
                    ResearchProgress.syncTo(member, true);
                }
            });
        });

        // Resync once the player has logged in and been attached to their team.
        TeamEvent.PLAYER_LOGGED_IN.register(event -> {
            ServerPlayer player = event.getPlayer();
            if (player != null) {
                // Queued as a server task, and a partial sync (false), unlike the full one after a
                // team change.
                player.server.execute(() -> ResearchProgress.syncTo(player, false));
            }
        });
        return compat;
    }

    private static Optional<TeamManager> manager() {
        FTBTeamsAPI.API api = FTBTeamsAPI.api();
        // Empty until FTB Teams has loaded its manager; callers then fall back to solo teams.
        return api != null && api.isManagerLoaded() ? Optional.of(api.getManager()) : Optional.empty();
    }

    @Override
    public UUID getTeamId(MinecraftServer server, UUID playerId) {
        return manager()
                .flatMap(m -> m.getTeamForPlayerID(playerId))
                .map(Team::getId)
                .orElse(playerId); // no team: the player is their own (implicit) team
    }

    @Override
    public Collection<ServerPlayer> getOnlineMembers(MinecraftServer server, UUID teamId) {
        Optional<Team> team = manager().flatMap(m -> m.getTeamByID(teamId));
        if (team.isPresent()) {
            return team.get().getOnlineMembers();
        }
        // No team with this id: treat it as the solo player's own team.
        ServerPlayer p = server.getPlayerList().getPlayer(teamId);
        return p != null ? List.of(p) : List.of();
    }

    @Override
    public String name() {
        return "FTB Teams";
    }
}
