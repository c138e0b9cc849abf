// Stand-in for NeoForge's IClientFluidTypeExtensions (the game is not available here).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/** Client rendering properties of a fluid: its tint. */
@FunctionalInterface
public interface IClientFluidTypeExtensions {
    /** Water has its vanilla blue tint; other fluids are untinted. */
    static IClientFluidTypeExtensions of(Fluid fluid) {
        // Fixed tints here; NeoForge returns the fluid type's registered extension.
        int tint = fluid.isSame(Fluids.WATER) ? 0xFF3F76E4 : 0xFFFFFFFF;
        return stack -> tint;
    }

    int getTintColor(FluidStack stack);
}
