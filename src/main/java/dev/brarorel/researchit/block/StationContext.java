/*
 * Server-side implementation of the requirement context for one research station. It exposes the
 * level, station position, area, inventory, tank, energy buffer and linked pedestals. It also lets
 * callers count blocks, find nearby entities and capabilities, queue refunds on the station and
 * draw particle beams toward it. Most methods delegate to the station block entity. Fluid and
 * energy sources include handlers from the area only when the matching config switch is on.
 */
package dev.brarorel.researchit.block;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.registry.ModParticles;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class StationContext implements ResearchContext {
    private final ResearchStationBlockEntity station;
    private final ServerLevel level;
    /**
     * The player may be null, while the researcher id is always passed in separately.
     */
    private final @Nullable ServerPlayer player;
    private final UUID researcher;

    public StationContext(ResearchStationBlockEntity station, ServerLevel level,
            @Nullable ServerPlayer player, UUID researcher) {
        this.station = station;
        this.level = level;
        this.player = player;
        this.researcher = researcher;
    }

    @Override
    public ServerLevel level() {
        return level;
    }

    @Override
    public BlockPos stationPos() {
        return station.getBlockPos();
    }

    @Override
    public AABB area() {
        return station.area();
    }

    @Override
    public @Nullable ServerPlayer player() {
        return player;
    }

    @Override
    public UUID researcher() {
        return researcher;
    }

    @Override
    public IItemHandler stationInventory() {
        return station.getItemHandler();
    }

    @Override
    public List<IItemHandler> pedestals() {
        // A new list is built on every call from the station's current pedestals, in the order the
        // station returns them.
        List<IItemHandler> out = new ArrayList<>();
        for (ResearchPedestalBlockEntity p : station.pedestals()) out.add(p.getInventory());
        return out;
    }

    @Override
    public List<BlockPos> pedestalPositions() {
        List<BlockPos> out = new ArrayList<>();
        for (ResearchPedestalBlockEntity p : station.pedestals()) out.add(p.getBlockPos());
        return out;
    }

    @Override
    public List<IFluidHandler> fluidSources() {
        List<IFluidHandler> out = new ArrayList<>();
        // The station's own tank is always first, so callers that walk the list in order reach it
        // before any area handlers.
        out.add(station.getTank());
        if (ResearchConfig.PULL_FLUIDS_FROM_AREA.get()) out.addAll(findCapabilities(Capabilities.FluidHandler.BLOCK));
        return out;
    }

    @Override
    public List<IEnergyStorage> energySources() {
        List<IEnergyStorage> out = new ArrayList<>();
        out.add(station.getInternalEnergy());
        if (ResearchConfig.PULL_ENERGY_FROM_AREA.get()) out.addAll(findCapabilities(Capabilities.EnergyStorage.BLOCK));
        return out;
    }

    @Override
    public <T> List<T> findCapabilities(BlockCapability<T, @Nullable Direction> capability) {
        List<T> out = new ArrayList<>();
        for (BlockPos pos : station.areaBlockEntities()) {
            // The station's own position is skipped because its tank and energy buffer are already
            // added directly; any other station block entity in the area is skipped too.
            if (pos.equals(station.getBlockPos()) || level.getBlockEntity(pos) instanceof ResearchStationBlockEntity) continue;
            // A null side queries the capability without naming a face; positions with no
            // capability add nothing.
            T cap = level.getCapability(capability, pos, null);
            if (cap != null) out.add(cap);
        }
        return out;
    }

    @Override
    public int countBlocks(Predicate<BlockState> predicate) {
        return station.countBlocks(predicate);
    }

    @Override
    public <E extends Entity> List<E> entities(Class<E> type, Predicate<? super E> predicate) {
        // Players are excluded, whatever the predicate accepts.
        return level.getEntitiesOfClass(type, area(), e -> !(e instanceof Player) && predicate.test(e));
    }

    @Override
    public void refundLater(ItemStack stack) {
        station.addRefund(stack);
    }

    @Override
    public void refundLater(FluidStack stack) {
        station.addRefund(stack);
    }

    @Override
    public void refundLaterXp(int points) {
        station.addRefundXp(points);
    }

    @Override
    public void beam(BlockPos from) {
        // Each of the 24 particles starts 0.6 above the source's centre, jittered by up to ±0.15
        // per axis. The velocity arguments carry the rest of the way to 1.0 above the station's
        // centre; with a count of 0, sendParticles treats them as one particle's motion, scaled by
        // 1.0. For a source at (0,64,0) and a station at (3,64,0), delta is (3, 0.4, 0) before
        // jitter is subtracted.
        Vec3 start = Vec3.atCenterOf(from).add(0, 0.6, 0);
        Vec3 end = Vec3.atCenterOf(station.getBlockPos()).add(0, 1.0, 0);
        Vec3 delta = end.subtract(start);
        for (int i = 0; i < 24; i++) {
            double jx = (level.random.nextDouble() - 0.5) * 0.3;
            double jy = (level.random.nextDouble() - 0.5) * 0.3;
            double jz = (level.random.nextDouble() - 0.5) * 0.3;
            level.sendParticles(ModParticles.DATA_STREAM.get(),
                    start.x + jx, start.y + jy, start.z + jz,
                    0, delta.x - jx, delta.y - jy, delta.z - jz, 1.0);
        }
    }
}
