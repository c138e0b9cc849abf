/*
 * Exposes Forge Energy from the context's energy storages as a research resource. available adds
 * up a simulated maximum extraction from each extractable source. extract walks the sources in
 * order until the requested amount is covered and reports how much it actually got.
 */
package dev.brarorel.researchit.research.requirement;

import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.api.requirement.ResearchResource;
import dev.brarorel.researchit.registry.ModItems;

import java.text.NumberFormat;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * The FE (NeoForge energy) resource. Pulls power from the context's
 * {@link IEnergyStorage} sources.
 */
public final class EnergyResource implements ResearchResource {

    @Override
    public long available(ResearchContext ctx) {
        long total = 0;
        for (IEnergyStorage s : ctx.energySources()) {
            // The extraction is simulated, so nothing is drained. Per-source int results are
            // summed into a long, so many sources can exceed the int range.
            if (s.canExtract()) total += s.extractEnergy(Integer.MAX_VALUE, true);
        }
        return total;
    }

    @Override
    public long extract(ResearchContext ctx, long amount, boolean simulate) {
        long remaining = amount;
        for (IEnergyStorage s : ctx.energySources()) {
            if (remaining <= 0) break;
            if (!s.canExtract()) continue;
            // Each request is capped at Integer.MAX_VALUE. For an amount of 5,000,000,000, the
            // first source is asked for 2,147,483,647 and whatever it does not cover carries on to
            // the next source.
            int take = s.extractEnergy((int) Math.min(Integer.MAX_VALUE, remaining), simulate);
            remaining -= take;
        }
        // Returns the amount actually obtained, which is less than requested when the sources run
        // short.
        return amount - remaining;
    }

    @Override
    public Component format(long amount) {
        // Uses the default locale's integer grouping, e.g. 12500 becomes "12,500 FE" in an English
        // locale.
        return Component.literal(NumberFormat.getIntegerInstance().format(amount) + " FE");
    }

    @Override
    public ItemStack icon() {
        return new ItemStack(ModItems.ENERGY_ICON.get());
    }

    @Override
    public int color() {
        // Opaque ARGB colour, with the top byte as alpha.
        return 0xFFFF4F4F;
    }
}
