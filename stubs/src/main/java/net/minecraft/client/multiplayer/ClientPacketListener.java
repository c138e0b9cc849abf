// Stand-in for Minecraft's ClientPacketListener (the game is not available here).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.NonNullList;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jetbrains.annotations.Nullable;

/**
 * The client end of the player's connection to a server in the same JVM. Clientbound packets
 * sent on the server player's connection are handled here on the client thread (queued to the
 * next client tick); serverbound packets are queued as server tasks. Menus opened by the server
 * open their registered screen; the server menus' slot changes reach the client menus.
 */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;
    private final Connection connection = new Connection(PacketFlow.CLIENTBOUND);
    private final ServerPlayer.MenuListener menuListener;

    public ClientPacketListener(Minecraft minecraft, MinecraftServer server, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.server = server;
        this.serverPlayer = serverPlayer;
        this.menuListener = new ServerPlayer.MenuListener() {
            @Override
            public void menuOpened(ServerPlayer player, AbstractContainerMenu menu, MenuType<?> type,
                                   Component title, @Nullable RegistryFriendlyByteBuf extraData) {
                if (player != serverPlayer) return;
                // The open-screen packet goes first, then the menu's contents.
                minecraft.execute(() -> handleOpenScreen(menu.containerId, type, title, extraData));
                menu.setSynchronizer(new Synchronizer());
            }

            @Override
            public void menuClosed(ServerPlayer player, int containerId) {
                if (player == serverPlayer) minecraft.execute(() -> handleContainerClose(containerId));
            }
        };
    }

    /**
     * Wires the server player's connection to this listener, registers the payload connection
     * (payload work runs on the server's and this client's queues) and follows the player's menus.
     */
    public void start() {
        NetworkRegistry.connectClient(serverPlayer, server::execute, minecraft.player, minecraft::execute);
        serverPlayer.connection.connection.setSink(this::receive);
        ServerPlayer.MENU_LISTENERS.add(menuListener);
        serverPlayer.inventoryMenu.setSynchronizer(new Synchronizer());
    }

    /** Leaves: the payload connection ends and the server logs the player out (as a server task). */
    public void close() {
        NetworkRegistry.disconnectClient(serverPlayer);
        ServerPlayer.MENU_LISTENERS.remove(menuListener);
        serverPlayer.connection.connection.setSink(null);
        server.execute(() -> server.getPlayerList().remove(serverPlayer));
    }

    /** A clientbound packet: handled on the client thread. */
    @SuppressWarnings("unchecked")
    private void receive(Packet<?> packet) {
        minecraft.execute(() -> ((Packet<ClientGamePacketListener>) packet).handle(this));
    }

    /** Sends a packet to the server: it is handled there as a server task. */
    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        // Unlike the game, which sends it through its Connection, the same packet object is
        // handled on the server thread.
        server.execute(() -> ((Packet<ServerGamePacketListener>) packet).handle(serverPlayer.connection));
    }

    /** Runs a command typed by the player (without the leading slash) on the server. */
    public void sendCommand(String command) {
        // The game sends a command packet; here the command goes straight to the server's
        // dispatcher.
        server.execute(() -> server.getCommands().performPrefixedCommand(
                serverPlayer.createCommandSourceStack(), "/" + command));
    }

    public void sendContainerClose(int containerId) {
        server.execute(() -> {
            if (serverPlayer.containerMenu.containerId == containerId) serverPlayer.closeContainer();
        });
    }

    /** The server opened a menu: create the client menu from the extra data and open its screen. */
    private void handleOpenScreen(int containerId, MenuType<?> type, Component title,
                                  @Nullable RegistryFriendlyByteBuf extraData) {
        LocalPlayer player = minecraft.player;
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), extraData);
        if (!MenuScreens.open(type, menu, minecraft, title)) player.containerMenu = menu;
    }

    /** The server closed the open menu. */
    private void handleContainerClose(int containerId) {
        LocalPlayer player = minecraft.player;
        if (player.containerMenu.containerId == containerId && player.containerMenu != player.inventoryMenu) {
            player.clientSideCloseContainer();
        }
    }

    /** The client menu with the server menu's container id, if it is open. */
    @Nullable
    private AbstractContainerMenu clientMenu(int containerId) {
        LocalPlayer player = minecraft.player;
        if (player == null) return null;
        if (containerId == 0) return player.inventoryMenu;
        return player.containerMenu.containerId == containerId ? player.containerMenu : null;
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        if (minecraft.level != null) minecraft.level.handleBlockEntityData(packet, connection);
    }

    /** Follows the server player: position, and the client level when the player changed dimension. */
    public void tick() {
        LocalPlayer player = minecraft.player;
        if (minecraft.level.serverLevel() != serverPlayer.serverLevel()) {
            ClientLevel next = new ClientLevel(this, serverPlayer.serverLevel());
            minecraft.setLevel(next);
            player.setLevel(next);
        }
        player.followServer();
    }

    /** Sends a server menu's contents to the client menu with the same container id (on the client thread). */
    private final class Synchronizer implements ContainerSynchronizer {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
            // Copies stand in for the game's packet encoding, so client stacks never share objects
            // with server stacks.
            List<ItemStack> copy = items.stream().map(ItemStack::copy).toList();
            ItemStack c = carried.copy();
            int id = menu.containerId;
            int state = menu.getStateId();
            minecraft.execute(() -> {
                AbstractContainerMenu m = clientMenu(id);
                if (m != null) m.initializeContents(state, copy, c);
            });
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            ItemStack copy = stack.copy();
            int id = menu.containerId;
            int state = menu.getStateId();
            minecraft.execute(() -> {
                AbstractContainerMenu m = clientMenu(id);
                if (m != null && slot < m.slots.size()) m.setItem(slot, state, copy);
            });
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            ItemStack copy = stack.copy();
            int id = menu.containerId;
            minecraft.execute(() -> {
                AbstractContainerMenu m = clientMenu(id);
                if (m != null) m.setCarried(copy);
            });
        }
    }
}
