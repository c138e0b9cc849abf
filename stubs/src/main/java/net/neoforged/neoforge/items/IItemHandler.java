// Stand-in for NeoForge's IItemHandler (the game is not available here).
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** An inventory seen as numbered slots. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Inserts into a slot; returns the remainder that did not fit (the input must not be changed). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Takes up to {@code amount} items out of a slot; returns what was (or would be) taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
