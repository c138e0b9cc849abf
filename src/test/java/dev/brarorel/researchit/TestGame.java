package dev.brarorel.researchit;

import java.nio.file.Path;
import java.util.List;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import mezz.jei.standin.JeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Starts the game as example/'s Start does (the loader, a server in {@code world}, one operator who joins), then syncs the client. */
public final class TestGame {

    private TestGame() {}

    /**
     * Each call loads the mods and builds a new server on world, so a second call on the same
     * folder reads back what the stopped server saved.
     */
    public static ServerPlayer start(Path world, String... hostMods) {
        List<String> mods = List.of(hostMods);
        ModLoader.loadMods(Dist.CLIENT, hostMods);
        MinecraftServer server = new MinecraftServer(world);
        // Host mods start with the server (FTB) and the client (JEI).
        if (mods.contains("ftbteams")) FTBTeamsAPI.api().loadManager(server);
        // Team data is loaded before the server starts, but a player can only log in to it once
        // placed.
        if (mods.contains("ftbquests")) ServerQuestFile.create();
        server.start();
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Dev", 4);
        if (mods.contains("ftbteams")) FTBTeamsAPI.api().getManager().playerLoggedIn(player);
        Minecraft.getInstance().connect(server, player);
        if (mods.contains("jei")) JeiRuntime.start();
        // Two ticks let the join sync reach the client before a test reads client state.
        tick(server, 2);
        return player;
    }

    /** Runs a chat command as {@code player}, ticks both sides and returns the last message received. */
    public static String command(ServerPlayer player, String command) {
        player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        tick(player.server, 2);
        return lastMessage(player);
    }

    public static String lastMessage(ServerPlayer player) {
        var messages = player.getReceivedMessages();
        // Empty string rather than null when nothing arrived, so callers can call startsWith
        // directly.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    public static void tick(MinecraftServer server, int ticks) {
        // In each tick the server runs first, then the client.
        for (int i = 0; i < ticks; i++) {
            server.tick();
            Minecraft.getInstance().tick();
        }
    }
}
