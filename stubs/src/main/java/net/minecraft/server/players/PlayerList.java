// Stand-in for Minecraft's PlayerList (the game is not available here).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/** The players online, and the operators with their permission levels (kept while the server runs). */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer placeNewPlayer(String name, int permissionLevel) {
        return placeNewPlayer(name, permissionLevel, null);
    }

    /**
     * Logs a player in: profile (offline UUID), operator level when {@code permissionLevel > 0},
     * a player in the overworld at the spawn, its connection; then {@code beforeEvents} (e.g. a client
     * in this JVM attaching to the connection), OnDatapackSyncEvent and PlayerLoggedInEvent.
     */
    public ServerPlayer placeNewPlayer(String name, int permissionLevel, @Nullable Consumer<ServerPlayer> beforeEvents) {
        // Minecraft disconnects an online player with the same profile when it logs in again; this
        // stub throws instead, matching names without case.
        if (getPlayerByName(name) != null) {
            throw new IllegalStateException("Player " + name + " is already online");
        }
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        server.getProfileCache().add(profile);
        if (permissionLevel > 0) {
            // Kept only in memory, unlike Minecraft's saved operator list; levels above 4 become
            // 4.
            ops.put(profile.getId(), Math.min(4, permissionLevel));
        }
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        level.addNewPlayer(player);
        if (beforeEvents != null) {
            beforeEvents.accept(player);
        }
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, player));
        // A fixed English text here; Minecraft sends a translatable message.
        broadcastSystemMessage(Component.literal(name + " joined the game").withStyle(ChatFormatting.YELLOW), false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: PlayerLoggedOutEvent, menus closed, removed from its level. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) {
            return;
        }
        // Saves no player data, unlike Minecraft's remove, and also sends the leave message that
        // Minecraft sends from its connection handling.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.containerMenu != player.inventoryMenu) {
            player.closeContainer();
        }
        player.serverLevel().removePlayerImmediately(player);
        players.remove(player);
        broadcastSystemMessage(Component.literal(player.getScoreboardName() + " left the game")
                .withStyle(ChatFormatting.YELLOW), false);
    }

    public void removeAll() {
        for (ServerPlayer player : new ArrayList<>(players)) {
            remove(player);
        }
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer player : players) {
            player.sendSystemMessage(message, overlay);
        }
    }

    /** The operator level of a profile, 0 when not an operator. */
    public int getPermissionLevel(GameProfile profile) {
        return ops.getOrDefault(profile.getId(), 0);
    }
}
