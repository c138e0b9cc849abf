// Stand-in for NeoForge's ItemHandlerHelper (the game is not available here).
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Insertion helpers over {@link IItemHandler}s. */
public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /** Inserts, filling matching stacks first, then empty slots; returns the remainder. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < inventory.getSlots() && !stack.isEmpty(); i++) {
                if (inventory.getStackInSlot(i).isEmpty() == (pass == 1)) stack = inventory.insertItem(i, stack, simulate);
            }
        }
        return stack;
    }

    /** Puts the stack into the player's inventory; what does not fit is dropped at the player. */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        ItemStack rest = stack.copy();
        // No pickup sound plays in this stub; NeoForge plays one when items go in.
        player.getInventory().add(rest);
        if (!rest.isEmpty() && !player.level().isClientSide) player.drop(rest, false);
    }
}
