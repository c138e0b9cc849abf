// Stand-in for Minecraft's Items (the game is not available here).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/**
 * The vanilla items the mod and the example data pack name, registered into
 * {@link BuiltInRegistries#ITEM} when this class initialises. Every vanilla block (but air and
 * liquids) gets a {@link BlockItem} of its id.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));

    // blocks with items
    public static final Item STONE = block(Blocks.STONE);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    public static final Item BOOKSHELF = block(Blocks.BOOKSHELF);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item BARRIER = block(Blocks.BARRIER, new Item.Properties().rarity(Rarity.EPIC));
    public static final Item COMMAND_BLOCK = block(Blocks.COMMAND_BLOCK, new Item.Properties().rarity(Rarity.EPIC));
    public static final Item REPEATING_COMMAND_BLOCK = block(Blocks.REPEATING_COMMAND_BLOCK, new Item.Properties().rarity(Rarity.EPIC));
    public static final Item END_STONE = block(Blocks.END_STONE);
    public static final Item NETHERRACK = block(Blocks.NETHERRACK);
    public static final Item LIGHTNING_ROD = block(Blocks.LIGHTNING_ROD);

    // plain items
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item REDSTONE = item("redstone");
    public static final Item DIAMOND = item("diamond");
    public static final Item BOOK = item("book");
    public static final Item WRITABLE_BOOK = register("writable_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item KNOWLEDGE_BOOK = register("knowledge_book", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
    public static final Item PAPER = item("paper");
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ENDER_EYE = item("ender_eye");
    /**
     * These tools carry no durability or tier here, unlike Minecraft's pickaxes and swords.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(6.0F, new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new PickaxeItem(8.0F, new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1)));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item CLOCK = item("clock");
    public static final Item COMPASS = item("compass");
    public static final Item FILLED_MAP = item("filled_map");
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().rarity(Rarity.RARE)));
    public static final Item NAME_TAG = item("name_tag");
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties().rarity(Rarity.UNCOMMON)));
    public static final Item SPYGLASS = register("spyglass", new Item(new Item.Properties().stacksTo(1)));
    public static final Item COW_SPAWN_EGG = register("cow_spawn_egg", new SpawnEggItem(EntityType.COW, new Item.Properties()));

    private Items() {}

    static {
        // Minecraft registers each item by hand and leaves some blocks, such as fire, without an
        // item, so Item.byBlock gives AIR for them; here every block whose default state is not
        // air gets a plain BlockItem under the block's id. The static fields above run first, so
        // only blocks still missing from BY_BLOCK get one.
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block.defaultBlockState().isAir()) {
                Item.BY_BLOCK.putIfAbsent(block, AIR);
            } else if (!Item.BY_BLOCK.containsKey(block)) {
                Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
            }
        }
    }

    private static Item item(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item block(Block block) {
        return block(block, new Item.Properties());
    }

    private static Item block(Block block, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, properties));
    }

    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
