// Stand-in for Minecraft's Container (the game is not available here).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** A fixed-size list of item stacks (inventories, chests). */
public interface Container {
    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() {
        return 99;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    void setChanged();
}
