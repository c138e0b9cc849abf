// Stand-in for Minecraft's Blocks (the game is not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The vanilla blocks the mod and the example data pack name, registered into {@link BuiltInRegistries#BLOCK} when this class initialises. */
public final class Blocks {
    public static final Block AIR = register("air", props().air());
    public static final Block STONE = register("stone", props().requiresCorrectToolForDrops());
    public static final Block COBBLESTONE = register("cobblestone", props().requiresCorrectToolForDrops());
    public static final Block GRASS_BLOCK = register("grass_block", props());
    public static final Block OAK_PLANKS = register("oak_planks", props());
    public static final Block OAK_LOG = register("oak_log", props());
    /**
     * Glass here never drops, not even with Silk Touch, which in the game makes it drop itself.
     */
    public static final Block GLASS = register("glass", props().noOcclusion().noLootTable());
    public static final Block IRON_BLOCK = register("iron_block", props().requiresCorrectToolForDrops());
    public static final Block OBSIDIAN = register("obsidian", props().requiresCorrectToolForDrops());
    public static final Block TORCH = register("torch", props().noCollission());
    public static final Block CRAFTING_TABLE = register("crafting_table", props());
    public static final Block FURNACE = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace("furnace"),
            new FurnaceBlock(props().requiresCorrectToolForDrops()));
    public static final Block ANVIL = register("anvil", props().requiresCorrectToolForDrops());
    public static final Block BLAST_FURNACE = register("blast_furnace", props().requiresCorrectToolForDrops());
    public static final Block BOOKSHELF = register("bookshelf", props());
    public static final Block CHEST = register("chest", props());
    public static final Block BARRIER = register("barrier", props().noLootTable().noOcclusion());
    public static final Block COMMAND_BLOCK = register("command_block", props().requiresCorrectToolForDrops().noLootTable());
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block", props().requiresCorrectToolForDrops().noLootTable());
    public static final Block END_STONE = register("end_stone", props().requiresCorrectToolForDrops());
    public static final Block NETHERRACK = register("netherrack", props().requiresCorrectToolForDrops());
    public static final Block LIGHTNING_ROD = register("lightning_rod", props().requiresCorrectToolForDrops().noOcclusion());

    private Blocks() {}

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of();
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        // Every entry but FURNACE is a plain Block, so chests, anvils, logs, torches and the like
        // get no special behaviour, block entity or extra states here.
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), new Block(properties));
    }
}
