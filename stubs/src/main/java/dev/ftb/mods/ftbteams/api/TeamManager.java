// Stand-in for FTB Teams' TeamManager (FTB Teams is not available here).
package dev.ftb.mods.ftbteams.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import dev.ftb.mods.ftbteams.api.event.PlayerChangedTeamEvent;
import dev.ftb.mods.ftbteams.api.event.PlayerLoggedInAfterTeamEvent;
import dev.ftb.mods.ftbteams.api.event.TeamEvent;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The teams of one server. Every known player has a player team (id = the player's UUID); a player is in
 * their player team or in one party. Moving between teams posts {@link TeamEvent#PLAYER_CHANGED}.
 */
public class TeamManager {
    private final MinecraftServer server;
    private final Map<UUID, Team> teams = new HashMap<>();
    private final Map<UUID, Team> teamOfPlayer = new HashMap<>();

    TeamManager(MinecraftServer server) {
        this.server = server;
    }

    public Optional<Team> getTeamByID(UUID teamId) {
        return Optional.ofNullable(teams.get(teamId));
    }

    /** The team the player is in now (their party, else their player team), if the player is known. */
    public Optional<Team> getTeamForPlayerID(UUID playerId) {
        return Optional.ofNullable(teamOfPlayer.get(playerId));
    }

    /** The team the player is in, making their player team the first time. */
    private Team currentTeam(ServerPlayer player) {
        return teamOfPlayer.computeIfAbsent(player.getUUID(), id -> teams.computeIfAbsent(id,
                k -> new Team(server, id, false, player.getGameProfile().getName(), id)));
    }

    /** A player logged in: posts {@link TeamEvent#PLAYER_LOGGED_IN} with the team they are in. */
    public Team playerLoggedIn(ServerPlayer player) {
        Team team = currentTeam(player);
        TeamEvent.PLAYER_LOGGED_IN.post(new PlayerLoggedInAfterTeamEvent(team, player));
        return team;
    }

    /** The player makes a new party and becomes its owner and only member, leaving their current team. */
    public Team createParty(ServerPlayer owner, String name) {
        Team party = new Team(server, UUID.randomUUID(), true, name, owner.getUUID());
        teams.put(party.getId(), party);
        move(owner, party);
        return party;
    }

    /** The player joins a party (leaving the party they were in, if any). */
    public void joinParty(ServerPlayer player, Team party) {
        party.members.add(player.getUUID());
        move(player, party);
    }

    /** The player leaves their party and goes back to their player team. */
    public void leaveParty(ServerPlayer player) {
        move(player, teams.get(player.getUUID()));
    }

    /** Moves the player, leaving the party they were in; an empty party is disbanded, an owner who leaves passes it on. */
    private void move(ServerPlayer player, Team to) {
        Team from = currentTeam(player);
        if (from == to) {
            return;
        }
        if (from.isPartyTeam()) {
            from.members.remove(player.getUUID());
            if (from.members.isEmpty()) {
                teams.remove(from.getId());
            } else if (from.owner.equals(player.getUUID())) {
                from.owner = from.members.iterator().next();
            }
        }
        teamOfPlayer.put(player.getUUID(), to);
        TeamEvent.PLAYER_CHANGED.post(new PlayerChangedTeamEvent(to, from, player));
    }
}
