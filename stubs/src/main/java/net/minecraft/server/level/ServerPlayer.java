// Stand-in for Minecraft's ServerPlayer (the game is not available here).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A player on the server: its connection, game mode, permission level (from the player list),
 * advancements, open menus and every message it received (kept, so a host can read them).
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player implements CommandSource {
    /** Told when a server player opens or closes a menu, so a client in this JVM can show its screen. */
    public interface MenuListener {
        void menuOpened(ServerPlayer player, AbstractContainerMenu menu, MenuType<?> type, Component title,
                @Nullable RegistryFriendlyByteBuf extraData);

        default void menuClosed(ServerPlayer player, int containerId) {
        }
    }

    /** Hosts (the stand-in client) register here to follow menus opened by the server. */
    public static final List<MenuListener> MENU_LISTENERS = new CopyOnWriteArrayList<>();

    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final PlayerAdvancements advancements;
    private final List<Component> received = new CopyOnWriteArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.advancements = server.getPlayerAdvancements(profile.getId());
    }

    public net.minecraft.core.RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    // ---- messages ----

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Keeps the message; {@code overlay} (action bar) messages too. */
    public void sendSystemMessage(Component message, boolean overlay) {
        // Only kept in the list; the game sends the message to the client as a packet.
        received.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    /** Every message received (chat and action bar), oldest first. */
    public List<Component> getReceivedMessages() {
        return Collections.unmodifiableList(received);
    }

    // ---- commands ----

    /** A command source for this player: its level, permission level, name, and feedback to its chat. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, getPermissionLevel(), getScoreboardName(), server, this);
    }

    @Override
    public boolean acceptsSuccess() {
        // Always true here; the game gives success feedback only when the sendCommandFeedback game
        // rule is on.
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    // ---- permissions and game mode ----

    public int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    @Override
    public boolean hasPermissions(int level) {
        return getPermissionLevel() >= level;
    }

    public boolean setGameMode(GameType type) {
        return gameMode.changeGameModeForPlayer(type);
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    // ---- tick ----

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }

    // ---- menus ----

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null);
    }

    /**
     * Opens the provider's menu (closing the current one); {@code extraData} writes what the
     * client-side menu constructor reads. Menu listeners get the menu and the written data.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        int id = containerCounter;
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buf = null;
        if (extraData != null) {
            buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
            extraData.accept(buf);
        }
        containerMenu = menu;
        // Listeners in this JVM stand in for the open-screen packet the game sends to the client.
        for (MenuListener listener : MENU_LISTENERS) {
            RegistryFriendlyByteBuf copy = buf == null ? null
                    : new RegistryFriendlyByteBuf(buf.copy(), registryAccess());
            listener.menuOpened(this, menu, menu.getType(), provider.getDisplayName(), copy);
        }
        return OptionalInt.of(id);
    }

    @Override
    protected void doCloseContainer() {
        int id = containerMenu != null ? containerMenu.containerId : 0;
        boolean wasOpen = containerMenu != inventoryMenu;
        super.doCloseContainer();
        if (wasOpen) {
            for (MenuListener listener : MENU_LISTENERS) {
                listener.menuClosed(this, id);
            }
        }
    }

    // ---- dimensions ----

    /**
     * Moves the player to another level (EntityTravelToDimensionEvent may cancel it) and posts
     * PlayerChangedDimensionEvent. Returns whether the player moved.
     */
    public boolean teleportTo(ServerLevel target, double x, double y, double z) {
        ServerLevel from = serverLevel();
        if (target != from) {
            if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, target.dimension())).isCanceled()) {
                return false;
            }
            from.removePlayerImmediately(this);
            setLevel(target);
            moveTo(x, y, z, getYRot(), getXRot());
            target.addNewPlayer(this);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(),
                    target.dimension()));
            return true;
        }
        moveTo(x, y, z, getYRot(), getXRot());
        return true;
    }
}
