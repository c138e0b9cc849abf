// Stand-in for NeoForge's IFluidHandlerItem (the game is not available here).
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

/** A fluid handler of an item; the container may change (a filled bucket becomes empty). */
public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
