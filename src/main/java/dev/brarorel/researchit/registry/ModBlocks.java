/*
 * Registers three blocks: the station controller, the part block that fills out the rest of the
 * station multiblock, and the pedestal. The controller and the part share map color, strength,
 * tool requirement, sound, push reaction and noOcclusion, so the assembled structure breaks and
 * sounds alike. Only the controller changes its light with block state. ModItems and
 * ModBlockEntities obtain these blocks through the deferred holders.
 */
package dev.brarorel.researchit.registry;

import dev.brarorel.researchit.block.ResearchPedestalBlock;
import dev.brarorel.researchit.block.ResearchStationBlock;
import dev.brarorel.researchit.block.ResearchStationPartBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("researchit");

    /**
     * Multiblock controller.
     *
     * <p>Emits light level 12 while {@link ResearchStationBlock#ACTIVE} is set, otherwise 6.
     */
    public static final DeferredBlock<ResearchStationBlock> RESEARCH_STATION = BLOCKS.register("research_station",
            () -> new ResearchStationBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(3.5f, 6f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.NETHERITE_BLOCK)
                    .lightLevel(state -> state.getValue(ResearchStationBlock.ACTIVE) ? 12 : 6)
                    .pushReaction(PushReaction.BLOCK)
                    .noOcclusion()));

    /**
     * Non-controller part of the multiblock. It has no loot table, so it drops nothing of its own.
     */
    public static final DeferredBlock<ResearchStationPartBlock> RESEARCH_STATION_PART = BLOCKS.register("research_station_part",
            () -> new ResearchStationPartBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(3.5f, 6f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.NETHERITE_BLOCK)
                    .noLootTable()
                    .pushReaction(PushReaction.BLOCK)
                    .noOcclusion()));

    /**
     * No push reaction is set here, so the pedestal keeps the default piston behaviour. Its
     * hardness of 2.5 makes it quicker to break than the station blocks, while its explosion
     * resistance is the same 6.
     */
    public static final DeferredBlock<ResearchPedestalBlock> RESEARCH_PEDESTAL = BLOCKS.register("research_pedestal",
            () -> new ResearchPedestalBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(2.5f, 6f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    // Constant faint glow, below the station's levels.
                    .lightLevel(state -> 4)
                    .noOcclusion()));

    private ModBlocks() {}
}
