/*
 * Maps a player UUID to a team key using scoreboard team membership, which is looked up by player
 * name. Team keys are name-based UUIDs built from the team name, so a team keeps the same key
 * across restarts. Players with no team, or whose name cannot be found, keep their own UUID as the
 * key.
 */
package dev.brarorel.researchit.progress;

import com.mojang.authlib.GameProfile;

import dev.brarorel.researchit.api.team.TeamProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

/** Default team provider based on vanilla scoreboard teams. */
public final class VanillaTeamProvider implements TeamProvider {

    /** Derives a stable team key from the team name. */
    public static UUID teamKey(String teamName) {
        // The same team name always gives the same key. Renaming a scoreboard team therefore
        // changes its key and cuts it off from progress stored under the old one.
        return UUID.nameUUIDFromBytes(("researchit:vanilla_team:" + teamName).getBytes(StandardCharsets.UTF_8));
    }

    private static String nameOf(MinecraftServer server, UUID player) {
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        // Scoreboard membership is by name, so the UUID is turned into one. Offline players are
        // looked up in the profile cache, which can be absent.
        if (online != null) return online.getScoreboardName();
        if (server.getProfileCache() != null) {
            Optional<GameProfile> p = server.getProfileCache().get(player);
            if (p.isPresent()) return p.get().getName();
        }
        return null;
    }

    @Override
    public UUID getTeamId(MinecraftServer server, UUID playerId) {
        String name = nameOf(server, playerId);
        if (name == null) return playerId;
        PlayerTeam team = server.getScoreboard().getPlayersTeam(name);
        return team != null ? teamKey(team.getName()) : playerId;
    }

    @Override
    public Collection<ServerPlayer> getOnlineMembers(MinecraftServer server, UUID teamId) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Recomputes every online player's key on each call, so the cost grows with the number
            // of players.
            if (getTeamId(server, p.getUUID()).equals(teamId)) out.add(p);
        }
        return out;
    }

    @Override
    public String name() {
        return "Vanilla scoreboard teams";
    }
}
