// Stand-in for FTB Teams' PlayerChangedTeamEvent (FTB Teams is not available here).
package dev.ftb.mods.ftbteams.api.event;

import java.util.Optional;

import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.server.level.ServerPlayer;

/** A player's team changed: {@link #getTeam()} is the new one. */
public class PlayerChangedTeamEvent extends TeamEvent {
    private final Team previousTeam;
    private final ServerPlayer player;

    public PlayerChangedTeamEvent(Team team, Team previousTeam, ServerPlayer player) {
        super(team);
        this.previousTeam = previousTeam;
        this.player = player;
    }

    /**
     * Never empty here, because a move always starts from a team. In FTB Teams the previous team
     * can be absent.
     */
    public Optional<Team> getPreviousTeam() {
        return Optional.of(previousTeam);
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
