// Stand-in for FTB Library's ItemIcon (FTB Library is not available here).
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.world.item.ItemStack;

/** An icon showing an item stack. */
public class ItemIcon extends Icon {
    public final ItemStack stack;

    private ItemIcon(ItemStack stack) {
        this.stack = stack;
    }

    /** An icon for a copy of the stack, or {@link Icon#empty()} for an empty stack. */
    public static Icon getItemIcon(ItemStack stack) {
        return stack.isEmpty() ? Icon.empty() : new ItemIcon(stack.copy());
    }
}
