/*
 * Lists everything a requirement can draw on while a research runs. This includes the server
 * level, the station position and area, and the station's inventory. It also covers pedestals,
 * fluid sources and energy sources, capability and block or entity searches, refund queues and a
 * beam effect.
 */
package dev.brarorel.researchit.api.requirement;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Everything a requirement may need from the running research. Server-side only.
 */
public interface ResearchContext {
    ServerLevel level();

    BlockPos stationPos();

    AABB area();

    @Nullable
    ServerPlayer player();

    UUID researcher();

    IItemHandler stationInventory();

    List<IItemHandler> pedestals();

    List<BlockPos> pedestalPositions();

    List<IFluidHandler> fluidSources();

    List<IEnergyStorage> energySources();

    <T> List<T> findCapabilities(BlockCapability<T, @Nullable Direction> capability);

    /**
     * Returns how many block states satisfy the predicate, as an int.
     */
    int countBlocks(Predicate<BlockState> predicate);

    <E extends Entity> List<E> entities(Class<E> type, Predicate<? super E> filter);

    // --- Refunds ------------------------------------------------------------------------------

    void refundLater(ItemStack stack);

    /**
     * Fluid counterpart of the item refund, alongside the XP refund that takes a point count.
     */
    void refundLater(FluidStack stack);

    void refundLaterXp(int points);

    // --- Presentation -------------------------------------------------------------------------

    void beam(BlockPos pedestal);
}
