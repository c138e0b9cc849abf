// Stand-in for NeoForge's FluidIngredient (the game is not available here).
package net.neoforged.neoforge.fluids.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

/** A test for fluids: a set of fluids or a fluid tag (read when asked, so tags are current). */
public final class FluidIngredient implements Predicate<FluidStack> {
    private final Supplier<List<Fluid>> fluids;

    private FluidIngredient(Supplier<List<Fluid>> fluids) {
        this.fluids = fluids;
    }

    public static FluidIngredient of(Fluid... fluids) {
        List<Fluid> list = List.of(fluids);
        return new FluidIngredient(() -> list);
    }

    public static FluidIngredient tag(TagKey<Fluid> tag) {
        return new FluidIngredient(() -> {
            List<Fluid> out = new ArrayList<>();
            for (Holder<Fluid> h : BuiltInRegistries.FLUID.getTagOrEmpty(tag)) out.add(h.value());
            return out;
        });
    }

    /** The accepted fluids as 1000 mB stacks. */
    public FluidStack[] getStacks() {
        return fluids.get().stream().map(f -> new FluidStack(f, 1000)).toArray(FluidStack[]::new);
    }

    @Override
    public boolean test(FluidStack stack) {
        return !stack.isEmpty() && fluids.get().contains(stack.getFluid());
    }
}
