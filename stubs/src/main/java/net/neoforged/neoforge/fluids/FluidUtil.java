// Stand-in for NeoForge's FluidUtil (the game is not available here).
package net.neoforged.neoforge.fluids;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

import org.jetbrains.annotations.Nullable;

/** Fluid transfer helpers between handlers and item containers. */
public final class FluidUtil {
    private FluidUtil() {}

    /** Empties one of the container into the destination; the result holds the emptied container. */
    public static FluidActionResult tryEmptyContainer(ItemStack container, IFluidHandler fluidDestination,
                                                      int maxAmount, @Nullable Player player, boolean doDrain) {
        // The player is ignored in this stub, so no sound plays; NeoForge plays the empty sound
        // when draining for a player.
        return transfer(container, fluidDestination, maxAmount, false, doDrain);
    }

    /**
     * Fills or empties the held container with the handler (filling first); the hand gets the result and,
     * outside creative, the other containers of a stack stay in hand while the changed one is stowed.
     */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, IFluidHandler handler) {
        ItemStack held = player.getItemInHand(hand);
        FluidActionResult result = transferAndStow(held, handler, player, true);
        if (!result.isSuccess()) result = transferAndStow(held, handler, player, false);
        if (result.isSuccess()) player.setItemInHand(hand, result.getResult());
        return result.isSuccess();
    }

    private static FluidActionResult transferAndStow(ItemStack held, IFluidHandler handler, Player player, boolean fill) {
        FluidActionResult one = transfer(held, handler, Integer.MAX_VALUE, fill, true);
        if (!one.isSuccess()) return one;
        if (player.getAbilities().instabuild) return new FluidActionResult(held);
        if (held.getCount() == 1) return one;
        ItemStack changed = one.getResult().copy();
        player.getInventory().add(changed);
        if (!changed.isEmpty()) player.drop(changed, false);
        return new FluidActionResult(held.copyWithCount(held.getCount() - 1));
    }

    /** Moves fluid between one of the container (filling it, or emptying it) and the handler. */
    private static FluidActionResult transfer(ItemStack container, IFluidHandler handler, int maxAmount, boolean fill, boolean execute) {
        IFluidHandlerItem item = Capabilities.FluidHandler.ITEM.getCapability(container.copyWithCount(1), null);
        if (item == null) return FluidActionResult.FAILURE;
        FluidStack moved = fill ? tryFluidTransfer(item, handler, maxAmount, execute) : tryFluidTransfer(handler, item, maxAmount, execute);
        return moved.isEmpty() ? FluidActionResult.FAILURE : new FluidActionResult(item.getContainer());
    }

    /** Moves up to maxAmount from source to destination; returns what moved (or would move). */
    private static FluidStack tryFluidTransfer(IFluidHandler destination, IFluidHandler source, int maxAmount, boolean execute) {
        FluidStack drainable = source.drain(maxAmount, IFluidHandler.FluidAction.SIMULATE);
        int fillable = drainable.isEmpty() ? 0 : destination.fill(drainable, IFluidHandler.FluidAction.SIMULATE);
        if (fillable <= 0 || !execute) return drainable.copyWithAmount(fillable);
        FluidStack drained = source.drain(drainable.copyWithAmount(fillable), IFluidHandler.FluidAction.EXECUTE);
        return drained.copyWithAmount(destination.fill(drained, IFluidHandler.FluidAction.EXECUTE));
    }
}
