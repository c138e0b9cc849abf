// Stand-in for Minecraft's ServerGamePacketListenerImpl (the game is not available here).
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundPlaceRecipePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** The server side of one player's connection: handles the packets its client sends. */
public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public final Connection connection;
    private final MinecraftServer server;
    public ServerPlayer player;

    /** Connects the player: the listener becomes {@code player.connection}. */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.connection = new Connection(PacketFlow.SERVERBOUND);
        this.player = player;
        player.connection = this;
    }

    /** Whether the client on the other end registered this payload channel (and is connected). */
    public boolean hasChannel(ResourceLocation id) {
        return NetworkRegistry.hasChannel(player, id);
    }

    /** A slot click in the open container; ignored when the container id is stale. */
    @Override
    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != packet.getContainerId() || !menu.stillValid(player)) {
            return;
        }
        int slot = packet.getSlotNum();
        if (slot != AbstractContainerMenu.SLOT_CLICKED_OUTSIDE && (slot < -1 || slot >= menu.slots.size())) {
            return;
        }
        menu.clicked(slot, packet.getButtonNum(), packet.getClickType(), player);
        menu.broadcastChanges();
    }

    /** A menu button (e.g. a research station button); ignored when the container id is stale. */
    @Override
    public void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != packet.containerId() || !menu.stillValid(player)) {
            return;
        }
        if (menu.clickMenuButton(player, packet.buttonId())) {
            menu.broadcastChanges();
        }
    }

    /** Fill the crafting grid from a recipe: needs the recipe to exist; the open menu decides the rest. */
    @Override
    public void handlePlaceRecipe(ServerboundPlaceRecipePacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != packet.getContainerId() || !menu.stillValid(player)) {
            return;
        }
        // Only checks that the recipe exists; the game also moves the ingredients into the grid.
        server.getRecipeManager().byKey(packet.getRecipe()).ifPresent(recipe -> menu.broadcastChanges());
    }
}
