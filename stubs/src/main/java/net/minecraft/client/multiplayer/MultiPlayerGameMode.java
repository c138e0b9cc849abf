// Stand-in for Minecraft's MultiPlayerGameMode (the game is not available here).
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

/** The client's side of the player's actions that go to the server. */
public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /**
     * A slot click: applied to the client menu at once (as the game predicts it) and sent to the
     * server, whose answer then updates the client menu.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId != menu.containerId) return;
        ItemStack[] before = new ItemStack[menu.slots.size()];
        for (int i = 0; i < before.length; i++) before[i] = menu.getSlot(i).getItem().copy();
        menu.clicked(slotId, button, type, player);
        Map<Integer, ItemStack> changed = new HashMap<>();
        for (int i = 0; i < before.length; i++) {
            ItemStack now = menu.getSlot(i).getItem();
            if (!ItemStack.matches(before[i], now)) changed.put(i, now.copy());
        }
        connection.send(new ServerboundContainerClickPacket(containerId, menu.getStateId(), slotId, button, type,
                menu.getCarried().copy(), changed));
    }
}
