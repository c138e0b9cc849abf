/*
 * Registers one creative tab, titled by the itemGroup.researchit translation key and shown with
 * the station item as its icon. The tab lists the station, the pedestal and the tablet first,
 * followed by one research disk for each entry in the client-side research registry.
 */
package dev.brarorel.researchit.registry;

import dev.brarorel.researchit.item.ResearchDiskItem;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTab {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "researchit");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.researchit"))
                    .icon(() -> new ItemStack(ModItems.RESEARCH_STATION.get()))
                    .displayItems((params, out) -> {
                        // Entries appear in the tab in the order they are accepted here.
                        out.accept(ModItems.RESEARCH_STATION.get());
                        out.accept(ModItems.RESEARCH_PEDESTAL.get());
                        out.accept(ModItems.RESEARCH_TABLET.get());
                        // One disk per known research.
                        for (Research r : ResearchRegistry.client().all()) {
                            // displayItems runs whenever the tab contents are built, so the disks
                            // match the researches the client registry holds at that moment. With
                            // an empty registry, the tab shows only the three fixed items.
                            out.accept(ResearchDiskItem.forResearch(r.id()));
                        }
                    })
                    .build());

    private ModCreativeTab() {}
}
