/*
 * Registers the block entity types for the station controller and the pedestal, then exposes
 * NeoForge block capabilities on them. The station's item, energy and fluid handlers are offered
 * both on the controller and on each part block. A part finds its controller by computing a
 * position from its own state and position, then reads the block entity there.
 * registerCapabilities calls get() on the deferred holders, so it can only work once registration
 * is done, which is when the capability event is fired.
 */
package dev.brarorel.researchit.registry;

import dev.brarorel.researchit.block.ResearchPedestalBlockEntity;
import dev.brarorel.researchit.block.ResearchStationBlockEntity;
import dev.brarorel.researchit.block.ResearchStationPartBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "researchit");

    /**
     * Each type is tied to the single block passed to the builder, and build(null) supplies no
     * data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ResearchStationBlockEntity>> RESEARCH_STATION =
            BLOCK_ENTITIES.register("research_station",
                    () -> BlockEntityType.Builder.of(ResearchStationBlockEntity::new, ModBlocks.RESEARCH_STATION.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ResearchPedestalBlockEntity>> RESEARCH_PEDESTAL =
            BLOCK_ENTITIES.register("research_pedestal",
                    () -> BlockEntityType.Builder.of(ResearchPedestalBlockEntity::new, ModBlocks.RESEARCH_PEDESTAL.get()).build(null));

    /** Expose the item/energy/fluid capabilities of the station and the pedestal's item inventory. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so every face, and a null side, gets the same handler
        // instance.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, RESEARCH_STATION.get(), (be, side) -> be.getItemHandler());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, RESEARCH_STATION.get(), (be, side) -> be.getEnergy());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, RESEARCH_STATION.get(), (be, side) -> be.getTank());

        // The pedestal exposes its item inventory like any storage.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, RESEARCH_PEDESTAL.get(), (be, side) -> be.getInventory());

        // Block capabilities for the non-controller parts: each part forwards to the controller's handlers,
        // so the whole multiblock acts as one block to pipes, hoppers, and cables.
        event.registerBlock(Capabilities.ItemHandler.BLOCK,
                (level, pos, state, be, side) -> controller(level, pos, state) instanceof ResearchStationBlockEntity s ? s.getItemHandler() : null,
                ModBlocks.RESEARCH_STATION_PART.get());
        // The energy and fluid lookups follow the item lookup exactly, so a part always exposes
        // the same three handlers as its controller, or none of them.
        event.registerBlock(Capabilities.EnergyStorage.BLOCK,
                (level, pos, state, be, side) -> controller(level, pos, state) instanceof ResearchStationBlockEntity s ? s.getEnergy() : null,
                ModBlocks.RESEARCH_STATION_PART.get());
        event.registerBlock(Capabilities.FluidHandler.BLOCK,
                (level, pos, state, be, side) -> controller(level, pos, state) instanceof ResearchStationBlockEntity s ? s.getTank() : null,
                ModBlocks.RESEARCH_STATION_PART.get());
    }

    /**
     * Returns whatever block entity sits at the position given by
     * ResearchStationPartBlock.controllerPos, or null if there is none. In the lambdas above,
     * instanceof is false for null or for any other block entity type, so a part with no station
     * controller there yields a null capability.
     */
    private static BlockEntity controller(Level level, BlockPos pos, BlockState state) {
        return level.getBlockEntity(ResearchStationPartBlock.controllerPos(state, pos));
    }

    private ModBlockEntities() {}
}
