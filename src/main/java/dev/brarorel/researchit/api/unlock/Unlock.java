/*
 * Describes one unlock: its type, the targets it pushes into a LockCollector, a chat description
 * and the items to show for it.
 */
package dev.brarorel.researchit.api.unlock;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface Unlock {
    UnlockType type();

    void collect(LockCollector into);

    Component describe();

    List<ItemStack> displayItems();
}
