/*
 * Builds the research station's container menu and keeps the client's view of the station up to
 * date. The constructor adds the 12 station slots first, then 27 main-inventory slots and 9 hotbar
 * slots, so menu indices 0–11 are station slots, 12–38 are the main inventory and 39–47 are the
 * hotbar. quickMoveStack relies on that order to move stacks between the two ranges. On the
 * server, broadcastChanges also sends a StationSyncPayload snapshot every sixth call, or on the
 * next call after forceSync; ClientState is the client-side field set for that payload.
 */
package dev.brarorel.researchit.menu;

import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.block.ResearchStationBlockEntity;
import dev.brarorel.researchit.network.ModNetwork;
import dev.brarorel.researchit.network.StationSyncPayload;
import dev.brarorel.researchit.registry.ModBlocks;
import dev.brarorel.researchit.registry.ModMenus;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The station GUI: 12 materials slots (3x4) fronted by the station's item handler,
 * the player inventory, and synced status (energy/tank/displayed research/pedestals).
 */
public class ResearchStationMenu extends AbstractContainerMenu {
    /**
     * Pixel layout shared with the screen; each slot is 18 pixels apart, so station slot 6 (row 1,
     * col 2) sits at x = 8 + 36 = 44, y = 62 + 18 = 80.
     */
    public static final int GUI_WIDTH = 176;
    public static final int GUI_HEIGHT = 208;
    public static final int INPUT_X = 8;
    public static final int INPUT_Y = 62;
    public static final int PLAYER_X = 8;
    public static final int PLAYER_Y = 125;
    public static final int HOTBAR_Y = 187;

    private final ResearchStationBlockEntity station;
    private final Player player;
    private final ContainerLevelAccess access;
    /**
     * Counts broadcastChanges calls down to the next status send; it starts at 0, so the first
     * broadcast sends at once.
     */
    private int syncTimer;

    // ---- client-side synced state, read by the screen ----
    public final ClientState clientState = new ClientState();

    public ResearchStationMenu(int id, Inventory inv, ResearchStationBlockEntity station) {
        super(ModMenus.RESEARCH_STATION.get(), id);
        this.station = station;
        this.player = inv.player;
        // Used only by stillValid, which closes the menu once the block at this position is no
        // longer a research station or the player is too far away.
        this.access = ContainerLevelAccess.create(station.getLevel(), station.getBlockPos());

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                // Slot index row * 4 + col runs from 0 to 11 in reading order over the station's
                // item handler.
                addSlot(new SlotItemHandler(station.getItemHandler(), row * 4 + col, INPUT_X + col * 18, INPUT_Y + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9–35 are the main inventory; row 0, col 0 maps to index 9.
                addSlot(new Slot(inv, col + row * 9 + 9, PLAYER_X + col * 18, PLAYER_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Inventory indices 0–8 are the hotbar, added last so they take menu indices 39–47.
            addSlot(new Slot(inv, col, PLAYER_X + col * 18, HOTBAR_Y));
        }
    }

    /** Client-side factory entry: the station comes from the opening block position. */
    public static ResearchStationMenu fromNetwork(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The opener writes the block position, and this reads it back. A client without a station
        // block entity there gets an exception rather than a menu with no station.
        BlockPos pos = buf.readBlockPos();
        if (inv.player.level().getBlockEntity(pos) instanceof ResearchStationBlockEntity be) {
            return new ResearchStationMenu(id, inv, be);
        }
        throw new IllegalStateException("No research station at " + pos);
    }

    public ResearchStationBlockEntity getStation() {
        return station;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.RESEARCH_STATION.get());
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Only the server-side menu has a ServerPlayer, so the client never counts down or sends.
        // The timer goes 5, 4, 3, 2, 1 without sending, then reaches 0 and sends, which is one
        // send per six calls.
        if (player instanceof ServerPlayer sp && syncTimer-- <= 0) {
            syncTimer = 5;
            sendStatus(sp);
        }
    }

    /** Makes the next broadcast send a status update. */
    public void forceSync() {
        syncTimer = 0;
    }

    private void sendStatus(ServerPlayer sp) {
        // Statuses stay empty when nothing is displayed or the displayed id is not in the server
        // registry; the id itself is still sent, wrapped as an Optional.
        ResourceLocation shown = station.getDisplayed();
        List<RequirementStatus> statuses = List.of();
        if (shown != null) {
            Research r = ResearchRegistry.server().get(shown);
            if (r != null) {
                statuses = station.computeStatuses(sp, r);
            }
        }
        ModNetwork.send(sp, new StationSyncPayload(
                station.getBlockPos(),
                station.getEnergy().getEnergyStored(),
                station.getEnergy().getMaxEnergyStored(),
                station.getTank().getFluid(),
                station.getTank().getCapacity(),
                Optional.ofNullable(shown),
                statuses,
                station.pedestals().size()));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Any index below INPUT_SLOTS is treated as a station slot, so that constant has to equal
        // the 12 station slots added in the constructor.
        int stationEnd = ResearchStationBlockEntity.INPUT_SLOTS;
        if (index < stationEnd) {
            // Station stacks go to the player range, filled from the end, so the hotbar is tried
            // before the main inventory.
            if (!this.moveItemStackTo(stack, stationEnd, this.slots.size(), true)) return ItemStack.EMPTY;
        } else {
            if (!this.moveItemStackTo(stack, 0, stationEnd, false)) return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // If nothing moved, returning EMPTY ends the caller's repeat shift-click loop.
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }

    /** Mutable client mirror of {@link StationSyncPayload}. */
    public static final class ClientState {
        public int energy;
        /**
         * Capacities start at 1 rather than 0, so an amount/capacity ratio is defined before the
         * first update arrives.
         */
        public int energyCapacity = 1;
        public int fluidCapacity = 1;
        public int pedestals;
        public FluidStack fluid = FluidStack.EMPTY;
        public @Nullable ResourceLocation shown;
        public List<RequirementStatus> statuses = List.of();
        /** When the last update arrived. */
        public long lastUpdate;
    }
}
