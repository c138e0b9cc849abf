package dev.brarorel.researchit.api.requirement;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A resource that research can draw on, supplied by addon mods.
 */
public interface ResearchResource {
    long available(ResearchContext ctx);

    /** Draw up to {@code amount}; returns how much moved. */
    long extract(ResearchContext ctx, long amount, boolean simulate);

    Component format(long amount);

    ItemStack icon();

    default int color() {
        return 0xFF39D5FF;
    }
}
