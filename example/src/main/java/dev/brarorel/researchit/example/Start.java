package dev.brarorel.researchit.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import mezz.jei.standin.JeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Does the host's part: loads the mod through the stand-in loader, starts the server and the
 * client in one JVM, lets one operator join, then plays their chat commands from standard input.
 */
public final class Start {

    private Start() {}

    /** Starts the game in {@code world} and returns the joined player; {@code hostMods} adds stand-in mods such as "ftbquests". */
    public static ServerPlayer start(Path world, String... hostMods) {
        List<String> mods = List.of(hostMods);
        // Mods load before the server is built. The FTB setup below runs before server.start(), so
        // its managers exist when the world starts.
        ModLoader.loadMods(Dist.CLIENT, hostMods);
        MinecraftServer server = new MinecraftServer(world);
        // Host mods start with the server (FTB) and the client (JEI).
        if (mods.contains("ftbteams")) FTBTeamsAPI.api().loadManager(server);
        if (mods.contains("ftbquests")) ServerQuestFile.create();
        server.start();
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Dev", 4);
        // Team login needs the placed player, so it runs after placeNewPlayer rather than with the
        // other FTB setup.
        if (mods.contains("ftbteams")) FTBTeamsAPI.api().getManager().playerLoggedIn(player);
        Minecraft.getInstance().connect(server, player);
        if (mods.contains("jei")) JeiRuntime.start();
        return player;
    }

    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 ? args[0] : "run");
        String[] hostMods = args.length > 1 ? args[1].split(",") : new String[0];
        ServerPlayer player = start(world, hostMods);
        MinecraftServer server = player.server;
        int shown = print(player, 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends at end of input or on a line reading "stop"; surrounding spaces are
        // ignored.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.trim());
            // Twenty server and client ticks, one second of game time, give each command's effects
            // time to run before the new messages are printed.
            for (int i = 0; i < 20; i++) {
                server.tick();
                Minecraft.getInstance().tick();
            }
            shown = print(player, shown);
        }
        server.stop();
    }

    /**
     * Prints messages from index from onward and returns the new count, so each message prints
     * once.
     */
    private static int print(ServerPlayer player, int from) {
        List<Component> messages = player.getReceivedMessages();
        for (int i = from; i < messages.size(); i++) System.out.println(messages.get(i).getString());
        return messages.size();
    }
}
