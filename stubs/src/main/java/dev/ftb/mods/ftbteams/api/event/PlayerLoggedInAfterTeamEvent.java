// Stand-in for FTB Teams' PlayerLoggedInAfterTeamEvent (FTB Teams is not available here).
package dev.ftb.mods.ftbteams.api.event;

import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.server.level.ServerPlayer;

/** A player logged in; {@link #getTeam()} is the team they are in. */
public class PlayerLoggedInAfterTeamEvent extends TeamEvent {
    private final ServerPlayer player;

    public PlayerLoggedInAfterTeamEvent(Team team, ServerPlayer player) {
        super(team);
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
