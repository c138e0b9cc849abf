package dev.brarorel.researchit.api.requirement;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * One requirement entry in a research definition.
 */
public interface Requirement {
    RequirementType type();

    RequirementPhase phase();

    /** Whether this requirement consumes anything. */
    boolean consumes();

    /** Whether it's currently met in the given context. */
    RequirementStatus check(ResearchContext ctx);

    /** Move resources, lock items, etc. Does nothing by default. */
    default void consume(ResearchContext ctx) {
    }

    /** Per-tick hook; returns true by default. */
    default boolean tick(ResearchContext ctx, int totalTicks) {
        return true;
    }

    // --- Presentation ----------------------------------------------------------------------------

    Component describe();

    List<ItemStack> icons();

    /**
     * No fluid icon is EMPTY, not null, so callers test isEmpty().
     */
    default FluidStack fluidIcon() {
        return FluidStack.EMPTY;
    }

    /** Extra tooltip lines; none by default. */
    default List<Component> tooltip() {
        return List.of();
    }
}
