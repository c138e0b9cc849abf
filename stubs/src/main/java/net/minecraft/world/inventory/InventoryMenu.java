// Stand-in for Minecraft's InventoryMenu (the game is not available here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own inventory menu (always open underneath other menus). Slot i shows
 * inventory slot i: 0-8 hotbar, 9-35 main, 36-39 armor, 40 off hand. No crafting grid.
 */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            // Menu slot i is inventory slot i; Minecraft's menu puts crafting at 0-4 and the
            // hotbar at 36-44.
            addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 142 - i / 9 * 18));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Shift-click moves between the hotbar and the main inventory. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        boolean moved = index < 9 ? moveItemStackTo(stack, 9, 36, false) : moveItemStackTo(stack, 0, 9, false);
        if (!moved) return ItemStack.EMPTY;
        slot.setChanged();
        slot.onTake(player, stack);
        return copy;
    }
}
