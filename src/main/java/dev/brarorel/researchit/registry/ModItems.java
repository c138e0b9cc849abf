/*
 * Registers the mod's items: block items for the station and pedestal, the research tablet, the
 * research disk, and a plain energy icon item. The block item suppliers only call ModBlocks get()
 * when the item registry is filled, and blocks are registered before items, so the blocks already
 * exist at that point.
 */
package dev.brarorel.researchit.registry;

import dev.brarorel.researchit.item.ResearchDiskItem;
import dev.brarorel.researchit.item.ResearchTabletItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("researchit");

    /**
     * Only the station block item gets a rarity; the pedestal block item keeps the default.
     */
    public static final DeferredItem<BlockItem> RESEARCH_STATION = ITEMS.register("research_station",
            () -> new BlockItem(ModBlocks.RESEARCH_STATION.get(), new Item.Properties().rarity(Rarity.UNCOMMON)));

    public static final DeferredItem<BlockItem> RESEARCH_PEDESTAL = ITEMS.register("research_pedestal",
            () -> new BlockItem(ModBlocks.RESEARCH_PEDESTAL.get(), new Item.Properties()));

    /**
     * stacksTo(1) keeps each tablet in its own slot.
     */
    public static final DeferredItem<ResearchTabletItem> RESEARCH_TABLET = ITEMS.register("research_tablet",
            () -> new ResearchTabletItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    /**
     * Disks stack to 16, but stacks whose research component values differ never merge.
     */
    public static final DeferredItem<ResearchDiskItem> RESEARCH_DISK = ITEMS.register("research_disk",
            () -> new ResearchDiskItem(new Item.Properties().stacksTo(16).rarity(Rarity.RARE)));

    /** Plain item used as an energy icon. */
    public static final DeferredItem<Item> ENERGY_ICON = ITEMS.register("energy_icon",
            () -> new Item(new Item.Properties()));

    private ModItems() {}
}
