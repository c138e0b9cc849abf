// Stand-in for Minecraft's ServerScoreboard (the game is not available here).
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's scoreboard; its teams are stored in {@code <world>/data/scoreboard.dat} (JSON). */
public class ServerScoreboard extends Scoreboard {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerScoreboard");

    /** Reads the teams saved in {@code file}, if any. */
    public ServerScoreboard(Path file) {
        try {
            if (Files.isRegularFile(file)) {
                for (JsonElement element : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                    JsonObject t = element.getAsJsonObject();
                    PlayerTeam team = addPlayerTeam(t.get("name").getAsString());
                    t.getAsJsonArray("players").forEach(player -> addPlayerToTeam(player.getAsString(), team));
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't read the scoreboard {}", file, e);
        }
    }

    /**
     * Only team names and members are written, as JSON, whereas the game saves this file as
     * compressed NBT that also holds objectives, scores and team settings.
     */
    public void save(Path file) {
        JsonArray teams = new JsonArray();
        for (PlayerTeam team : getPlayerTeams()) {
            JsonObject t = new JsonObject();
            t.addProperty("name", team.getName());
            JsonArray players = new JsonArray();
            team.getPlayers().forEach(players::add);
            t.add("players", players);
            teams.add(t);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, teams.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("Couldn't save the scoreboard {}", file, e);
        }
    }
}
