// Stand-in for NeoForge's IFluidHandler (the game is not available here).
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

/** Something with fluid tanks that can be filled and drained. */
public interface IFluidHandler {
    enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }
    }

    /**
     * This stub lacks getTankCapacity and isFluidValid, which NeoForge declares.
     */
    int getTanks();

    FluidStack getFluidInTank(int tank);

    /** Fills with the resource; returns the amount that was (or would be) filled. */
    int fill(FluidStack resource, FluidAction action);

    /** Drains the given fluid; returns what was (or would be) drained. */
    FluidStack drain(FluidStack resource, FluidAction action);

    /** Drains up to maxDrain of whatever fluid is inside. */
    FluidStack drain(int maxDrain, FluidAction action);
}
