// Stand-in for Minecraft's Inventory (the game is not available here).
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A player's inventory: slots 0-35 are the main items (0-8 the hotbar), 36-39 armor
 * (feet, legs, chest, head) and 40 the off hand.
 */
public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    public int getContainerSize() {
        return 41;
    }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack out = getItem(slot).split(amount);
        if (getItem(slot).isEmpty()) setItem(slot, ItemStack.EMPTY);
        return out;
    }

    /**
     * Unlike Minecraft, no change counter is kept.
     */
    @Override
    public void setChanged() {
    }

    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i).is(item)) n += getItem(i).getCount();
        }
        return n;
    }

    /**
     * Moves as much of the stack as fits into the main slots, onto matching stacks first (the
     * stack shrinks by what was taken). True when all of it went in; creative players take everything.
     */
    public boolean add(ItemStack stack) {
        // Unlike Minecraft, matching stacks in the selected slot and the off hand get no priority,
        // and only the 36 main slots are filled.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack dest = items.get(i);
                if (pass == 1 && dest.isEmpty()) {
                    items.set(i, stack.split(getMaxStackSize(stack)));
                } else if (pass == 0 && stack.isStackable() && ItemStack.isSameItemSameComponents(dest, stack)) {
                    int n = Math.min(stack.getCount(), getMaxStackSize(dest) - dest.getCount());
                    dest.grow(n);
                    stack.shrink(n);
                }
            }
        }
        if (player.hasInfiniteMaterials()) stack.setCount(0);
        return stack.isEmpty();
    }

    /** Adds the stack, dropping what does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) player.drop(stack, false);
    }
}
