// Stand-in for NeoForge's FluidBucketWrapper (the game is not available here).
package net.neoforged.neoforge.fluids.capability.wrappers;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/**
 * Fluid handler of a {@link BucketItem}: a filled bucket drains exactly 1000 mB and becomes an empty
 * bucket; an empty bucket takes 1000 mB of a fluid that has a bucket item.
 */
public class FluidBucketWrapper implements IFluidHandlerItem {
    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    /** The fluid of the bucket (1000 mB), or EMPTY. */
    public FluidStack getFluid() {
        return container.getItem() instanceof BucketItem bucket ? new FluidStack(bucket.content, 1000) : FluidStack.EMPTY;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return getFluid();
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        Item filled = resource.getFluid().getBucket();
        if (container.getCount() != 1 || resource.getAmount() < 1000 || !container.is(Items.BUCKET) || filled == Items.AIR) return 0;
        if (action.execute()) container = new ItemStack(filled);
        return 1000;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return FluidStack.isSameFluidSameComponents(resource, getFluid()) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        FluidStack inside = getFluid();
        if (container.getCount() != 1 || maxDrain < 1000 || inside.isEmpty()) return FluidStack.EMPTY;
        if (action.execute()) container = new ItemStack(Items.BUCKET);
        return inside;
    }
}
