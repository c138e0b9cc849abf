/*
 * Runs one research job at a time at a station block on the server and mirrors its state to
 * clients for display. A player selects and starts a research. start checks completion,
 * dependencies and every requirement, then posts a cancellable event. It consumes upfront costs
 * and records them for refunds, after which tickServer adds one tick of progress per game tick
 * unless a sustained or continuous requirement is unmet. Finishing reports completion to
 * ResearchProgress, and cancelling can hand the recorded costs back. The item slots, bucket slots,
 * energy and fluid tank hold the inputs requirements draw on, and a cached area scan finds nearby
 * pedestals and block entities. Update tags carry the display state to clients, where tickClient
 * smooths the progress bar and spawns particles and block events trigger start, cancel and
 * completion effects.
 */
package dev.brarorel.researchit.block;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.api.event.ResearchEvent;
import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementPhase;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.menu.ResearchStationMenu;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.progress.TeamManager;
import dev.brarorel.researchit.registry.ModBlockEntities;
import dev.brarorel.researchit.registry.ModParticles;
import dev.brarorel.researchit.registry.ModSounds;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidActionResult;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Implements MenuProvider so opening the station builds a ResearchStationMenu bound to this
 * instance.
 */
public class ResearchStationBlockEntity extends BlockEntity implements MenuProvider {

    public static final int INPUT_SLOTS = 12;
    /**
     * Ids sent through blockEvent and handled in triggerEvent; on the server side triggerEvent
     * returns true for these, which in vanilla's block event handling lets the event go out to
     * clients.
     */
    public static final int EVENT_COMPLETE = 1;
    public static final int EVENT_START = 2;
    public static final int EVENT_CANCEL = 3;

    private final ItemStackHandler inventory = new ItemStackHandler(INPUT_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so the changed inventory is saved with the chunk.
            setChanged();
        }
    };

    /** 0 = input container, 1 = drained output. */
    private final ItemStackHandler bucketSlots = new ItemStackHandler(2) {
        // Only slot 0 accepts inserted items, and only items with an item fluid handler; slot 1
        // fails this check for everything, so only handleFluidContainers fills it, via
        // setStackInSlot.
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0 && stack.getCapability(Capabilities.FluidHandler.ITEM) != null;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Capacity and input rate are read from the config once, when the block entity is constructed.
     */
    private final StationEnergy energy = new StationEnergy(
            ResearchConfig.STATION_ENERGY_CAPACITY.get(),
            ResearchConfig.STATION_ENERGY_INPUT.get());

    /**
     * Outward-facing view that takes energy in but never gives any out; it marks the block dirty
     * only when energy actually arrived outside a simulation, so simulated probes do not trigger
     * saves.
     */
    private final IEnergyStorage energyView = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            int r = energy.receiveEnergy(toReceive, simulate);
            if (r > 0 && !simulate) setChanged();
            return r;
        }

        @Override public int extractEnergy(int toExtract, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return energy.getEnergyStored(); }
        @Override public int getMaxEnergyStored() { return energy.getMaxEnergyStored(); }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return true; }
    };

    /**
     * Tank capacity is also read from the config once, at construction.
     */
    private final FluidTank tank = new FluidTank(ResearchConfig.STATION_FLUID_CAPACITY.get()) {
        @Override
        protected void onContentsChanged() {
            setChanged();
        }
    };

    // --- synced state -----------------------------------------------------------------------

    @Nullable private ResourceLocation selected;
    /**
     * Non-null exactly while a job runs; the rest of the class tests this field to decide whether
     * a job is running, while selected only records what the screen chose.
     */
    @Nullable private ResourceLocation active;
    /**
     * researcher identifies whoever started the job, and researcherName keeps a display name that
     * stays usable while that player is offline.
     */
    @Nullable private UUID researcher;
    private String researcherName = "";
    /**
     * progress counts elapsed ticks as a double; total is the target tick count, at least 1 while
     * a job runs and 0 when idle.
     */
    private double progress;
    private int total;
    /**
     * Index into the research's requirement list of the requirement holding progress back, or -1
     * while progressing; synced to clients to drive the stalled visuals.
     */
    private int stalledIndex = -1;

    /** Index of the first unmet sustained requirement, re-checked every ten ticks; -1 if none. */
    private int sustainedStall = -1;

    // What upfront requirements consumed, returned on cancel.
    private final List<ItemStack> refundItems = new ArrayList<>();
    /**
     * Fluids recorded by addRefund during the upfront consumption; refundXp holds the matching
     * experience points.
     */
    private final List<FluidStack> refundFluids = new ArrayList<>();
    private int refundXp;

    /**
     * Set by markForSync and cleared by tickServer once it sends a block update, so several
     * changes in one tick produce a single update.
     */
    private boolean needsSync;

    // --- area scan cache --------------------------------------------------------------------

    private List<ResearchPedestalBlockEntity> pedestals = List.of();
    /**
     * Positions of every block entity whose centre lies inside the area, excluding the station
     * itself.
     */
    private List<BlockPos> areaBlockEntities = List.of();
    /**
     * Long.MIN_VALUE means the area has not been scanned, which forces the next ensureScanned to
     * scan.
     */
    private long lastScan = Long.MIN_VALUE;
    /** Requirement checks call {@link #countBlocks} constantly; memoised per game tick. */
    private final Map<Predicate<?>, Integer> countCache = new IdentityHashMap<>();
    /**
     * Game tick the count cache belongs to; countBlocks clears the cache when the tick changes.
     */
    private long countCacheTime = Long.MIN_VALUE;

    // --- client-side memory -----------------------------------------------------------------

    public int clientTicks;
    /**
     * Countdowns set by triggerEvent on the client (40 after completion, 20 after start) and
     * lowered by one each client tick.
     */
    public int completionFlash;
    public int startFlash;
    /**
     * Set on the client when a completion event arrives, and also by handleUpdateTag whenever
     * active goes from an id to null, so a cancelled job lands here too.
     */
    @Nullable public ResourceLocation clientLastCompleted;

    public ResearchStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RESEARCH_STATION.get(), pos, state);
    }

    // --- handlers & accessors ---------------------------------------------------------------

    public ItemStackHandler getItemHandler() {
        return inventory;
    }

    public ItemStackHandler getBucketSlots() {
        return bucketSlots;
    }

    /** Input-only view of the energy storage for outside use. */
    public IEnergyStorage getEnergy() {
        // Input-only wrapper, used so outside code can't drain the station.
        return energyView;
    }

    /** The backing energy storage, which also allows extraction. */
    public IEnergyStorage getInternalEnergy() {
        // The backing storage itself, whose extract limit is unlimited.
        return energy;
    }

    public FluidTank getTank() {
        return tank;
    }

    @Nullable
    public ResourceLocation getSelected() {
        return selected;
    }

    @Nullable
    public ResourceLocation getActive() {
        return active;
    }

    public String getResearcherName() {
        return researcherName;
    }

    @Nullable
    public UUID getResearcher() {
        return researcher;
    }

    public float getProgressFraction() {
        // Clamped to [0, 1]: with progress 150 and total 100 it returns 1, and a total of 0 yields
        // 0 rather than dividing by zero.
        return total <= 0 ? 0f : (float) Math.min(1.0, progress / total);
    }

    public int getProgressTicks() {
        // Truncates the fractional part of the double counter.
        return (int) progress;
    }

    public int getTotalTicks() {
        return total;
    }

    public int getStalledIndex() {
        return stalledIndex;
    }

    public boolean isActive() {
        return active != null;
    }

    /** The research the screen should show: the running one if any, otherwise the selection. */
    @Nullable
    public ResourceLocation getDisplayed() {
        return active != null ? active : selected;
    }

    // --- area -------------------------------------------------------------------------------

    public AABB area() {
        // AABB(worldPosition) is the station's unit cube, and inflate grows it by r horizontally
        // and v vertically; with r = 8 and the station at x = 0 the box runs from -8 to 9,
        // covering 17 block columns.
        int r = ResearchConfig.STATION_RADIUS.get();
        int v = ResearchConfig.STATION_VERTICAL_RADIUS.get();
        return new AABB(worldPosition).inflate(r, v, r);
    }

    public List<ResearchPedestalBlockEntity> pedestals() {
        // May trigger a rescan; between scans the cached list is returned, so pedestals placed or
        // removed show up only after the next scan.
        ensureScanned();
        return pedestals;
    }

    public List<BlockPos> areaBlockEntities() {
        ensureScanned();
        return areaBlockEntities;
    }

    /**
     * Rescans when at least 40 game ticks have passed. The explicit MIN_VALUE test is needed
     * because now - Long.MIN_VALUE overflows: at now = 0 it equals Long.MIN_VALUE, which is
     * negative, so the age test alone would never pass.
     */
    private void ensureScanned() {
        if (level == null) return;
        long now = level.getGameTime();
        if (now - lastScan >= 40 || lastScan == Long.MIN_VALUE) {
            lastScan = now;
            scanArea();
        }
    }

    /**
     * Walks the block entities of the loaded chunks that overlap the area and keeps those whose
     * centre lies inside it, then orders pedestals from nearest to farthest.
     */
    private void scanArea() {
        if (level == null) return;
        AABB a = area();
        List<ResearchPedestalBlockEntity> peds = new ArrayList<>();
        List<BlockPos> bes = new ArrayList<>();

        // Shifting by 4 turns block coordinates into chunk coordinates; a box spanning x -8 to 9
        // covers chunk columns -1 and 0.
        int minCX = (int) Math.floor(a.minX) >> 4;
        int maxCX = (int) Math.floor(a.maxX) >> 4;
        int minCZ = (int) Math.floor(a.minZ) >> 4;
        int maxCZ = (int) Math.floor(a.maxZ) >> 4;

        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                // getChunkNow returns only chunks already loaded, so the scan never causes chunk
                // loading; unloaded chunks are skipped.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (Map.Entry<BlockPos, BlockEntity> e : chunk.getBlockEntities().entrySet()) {
                    BlockPos p = e.getKey();
                    // The centre test uses the box's exclusive upper edge, so only blocks fully
                    // within the inflated cube count; the station's own position is left out.
                    if (!a.contains(Vec3.atCenterOf(p)) || p.equals(worldPosition)) continue;
                    bes.add(p.immutable());
                    if (e.getValue() instanceof ResearchPedestalBlockEntity ped) {
                        peds.add(ped);
                    }
                }
            }
        }
        // Nearest first, by squared distance, so code that walks the list meets closer pedestals
        // earlier.
        peds.sort((x, y) -> Double.compare(
                x.getBlockPos().distSqr(worldPosition), y.getBlockPos().distSqr(worldPosition)));
        pedestals = peds;
        areaBlockEntities = bes;
    }

    /**
     * Forces the next pedestals() or areaBlockEntities() call to rescan, whatever the time since
     * the last scan.
     */
    public void invalidateArea() {
        lastScan = Long.MIN_VALUE;
    }

    /** Counts loaded blocks in the area matching the predicate. */
    public int countBlocks(Predicate<BlockState> predicate) {
        // Scans every loaded position in the area and counts block states matching the predicate.
        // Results are memoised for the current game tick, keyed by predicate identity, so only the
        // same predicate instance hits the cache; a freshly created lambda is always a miss.
        if (level == null) return 0;
        long now = level.getGameTime();
        // A new game tick invalidates every cached count.
        if (now != countCacheTime) {
            countCache.clear();
            countCacheTime = now;
        }
        Integer cached = countCache.get(predicate);
        if (cached != null) return cached;

        AABB a = area();
        int count = 0;
        // The AABB's max edges are exclusive, hence the - 1; a box from -8 to 9 iterates -8
        // through 8.
        for (BlockPos p : BlockPos.betweenClosed(
                (int) a.minX, (int) a.minY, (int) a.minZ,
                (int) a.maxX - 1, (int) a.maxY - 1, (int) a.maxZ - 1)) {
            // isLoaded before getBlockState, or scanning the area could force chunk loads
            if (p.equals(worldPosition) || !level.isLoaded(p)) continue;
            if (predicate.test(level.getBlockState(p))) count++;
        }
        countCache.put(predicate, count);
        return count;
    }

    // --- requirement plumbing ---------------------------------------------------------------

    void addRefund(ItemStack stack) {
        // Empty stacks are ignored, and copies are stored so later changes to the caller's stack
        // don't alter the refund.
        if (!stack.isEmpty()) refundItems.add(stack.copy());
    }

    void addRefund(FluidStack stack) {
        if (!stack.isEmpty()) refundFluids.add(stack.copy());
    }

    void addRefundXp(int points) {
        // Accumulates, so several upfront requirements can each add experience.
        refundXp += points;
    }

    /** Checks every requirement of a research for display; a failing check counts as unmet. */
    public List<RequirementStatus> computeStatuses(ServerPlayer viewer, Research research) {
        // Returns an empty list off the server. For the running research the checks run as the
        // researcher, who may be offline, so the player can be null; for any other research they
        // run as the viewer.
        List<RequirementStatus> out = new ArrayList<>();
        if (!(level instanceof ServerLevel sl)) return out;

        boolean running = research.id().equals(active);
        // Falls back to the viewer when no researcher is recorded.
        UUID who = running && researcher != null ? researcher : viewer.getUUID();
        ServerPlayer p = running ? sl.getServer().getPlayerList().getPlayer(who) : viewer;
        StationContext ctx = new StationContext(this, sl, p, who);

        for (Requirement req : research.requirements()) {
            // Upfront costs were already consumed when the job started, so they read as met
            // while it runs.
            if (running && req.consumes() && req.phase() == RequirementPhase.UPFRONT) {
                out.add(RequirementStatus.MET);
                continue;
            }
            // Any exception from a check is shown as UNMET rather than breaking the status list.
            try {
                out.add(req.check(ctx));
            } catch (Exception e) {
                out.add(RequirementStatus.UNMET);
            }
        }
        return out;
    }

    // --- flow -------------------------------------------------------------------------------

    public void select(@Nullable ResourceLocation id) {
        // Ignored while a job runs.
        if (active != null) return; // A running job locks the selection.
        selected = id;
        markForSync();
    }

    /** @return {@code null} on success, otherwise a translatable reason */
    @Nullable
    public Component start(ServerPlayer player, ResourceLocation id) {
        // Returns non-null error components for each rejection, checked in order: busy, unknown
        // id, already completed, dependencies, any unmet requirement, then a cancelled start
        // event.
        if (!(level instanceof ServerLevel sl)) return Component.literal("?");
        if (active != null) return Component.translatable("researchit.station.error.busy");

        var r = ResearchRegistry.server().get(id);
        if (r == null) return Component.translatable("researchit.station.error.unknown");
        if (ResearchProgress.isCompleted(sl.getServer(), player.getUUID(), id)) {
            return Component.translatable("researchit.station.error.done");
        }
        if (!ResearchProgress.dependenciesMet(sl.getServer(), player.getUUID(), r)) {
            return Component.translatable("researchit.station.error.dependencies");
        }

        StationContext ctx = new StationContext(this, sl, player, player.getUUID());
        // Requirements of every phase must pass at start, not just upfront ones; unlike
        // computeStatuses, exceptions from check are not caught here.
        for (Requirement req : r.requirements()) {
            if (!req.check(ctx).met()) {
                return Component.translatable("researchit.station.error.missing", req.describe());
            }
        }

        // Posted after all checks but before anything is consumed, so a cancelled event leaves the
        // inputs untouched.
        ResearchEvent.Start event = NeoForge.EVENT_BUS.post(
                new ResearchEvent.Start(sl.getServer(), id, player, worldPosition));
        if (event.isCanceled()) {
            return Component.translatable("researchit.station.error.blocked");
        }

        // Reset before consuming so the refund lists describe only this job.
        refundItems.clear();
        refundFluids.clear();
        refundXp = 0;
        for (Requirement req : r.requirements()) {
            // Only upfront requirements that consume are charged now; the other phases are handled
            // during ticking.
            if (req.phase() == RequirementPhase.UPFRONT && req.consumes()) req.consume(ctx);
        }

        active = id;
        selected = id;
        researcher = player.getUUID();
        researcherName = player.getGameProfile().getName();
        progress = 0;
        // Scaled by the speed multiplier and rounded up, with a floor of 1 tick: 200 ticks at a
        // multiplier of 1.5 gives 133.33, rounded up to 134.
        total = Math.max(1, (int) Math.ceil(r.timeTicks()
                / ResearchConfig.RESEARCH_SPEED_MULTIPLIER.get()));
        stalledIndex = -1;
        sustainedStall = -1;

        setActiveBlockState(true);
        sl.playSound(null, worldPosition, ModSounds.RESEARCH_START.get(), SoundSource.BLOCKS, 1f, 1f);
        // Triggers the client-side start effects in triggerEvent.
        sl.blockEvent(worldPosition, getBlockState().getBlock(), EVENT_START, 0);
        setChanged();
        markForSync();
        return null;
    }

    public boolean canCancel(ServerPlayer player) {
        if (active == null) return false;
        // Allowed for operators at permission level 2, for the researcher, and for players on the
        // researcher's team.
        if (player.hasPermissions(2) || player.getUUID().equals(researcher)) return true;
        return researcher != null && TeamManager.teamId(player.server, researcher)
                .equals(TeamManager.teamId(player.server, player.getUUID()));
    }

    /**
     * @param refund whether consumed inputs are returned (only if the config allows refunds)
     */
    public void cancel(boolean refund) {
        // Refunds happen only when both the argument and the config allow them. Items are inserted
        // into the input slots, stacking where possible, and anything left over is popped above
        // the station. Fluids go back into the tank, and experience goes to the researcher if
        // online or otherwise spawns as orbs one block above.
        if (active == null || !(level instanceof ServerLevel sl)) return;

        if (refund && ResearchConfig.REFUND_ON_CANCEL.get()) {
            for (ItemStack s : refundItems) {
                ItemStack rest = ItemHandlerHelper.insertItemStacked(inventory, s.copy(), false);
                if (!rest.isEmpty()) Block.popResource(sl, worldPosition.above(), rest);
            }
            for (FluidStack f : refundFluids) {
                tank.fill(f.copy(), IFluidHandler.FluidAction.EXECUTE);
            }
            if (refundXp > 0) {
                ServerPlayer p = researcher != null
                        ? sl.getServer().getPlayerList().getPlayer(researcher) : null;
                if (p != null) p.giveExperiencePoints(refundXp);
                else ExperienceOrb.award(sl, Vec3.atCenterOf(worldPosition).add(0, 1, 0), refundXp);
            }
        }

        // Must come after the refund loop, because clearActive empties the refund lists.
        clearActive();
        sl.playSound(null, worldPosition, ModSounds.RESEARCH_FAIL.get(), SoundSource.BLOCKS, 1f, 1f);
        sl.blockEvent(worldPosition, getBlockState().getBlock(), EVENT_CANCEL, 0);
    }

    /**
     * Resets every per-job field back to its idle value, including the refund records, then syncs
     * the change and turns the block's ACTIVE property off.
     */
    private void clearActive() {
        active = null;
        researcher = null;
        researcherName = "";
        progress = 0;
        total = 0;
        stalledIndex = -1;
        sustainedStall = -1;
        refundItems.clear();
        refundFluids.clear();
        refundXp = 0;
        setActiveBlockState(false);
        setChanged();
        markForSync();
    }

    /**
     * Writes the block only when the state has the ACTIVE property and its value differs, avoiding
     * redundant block updates.
     */
    private void setActiveBlockState(boolean on) {
        if (level == null) return;
        var s = getBlockState();
        if (s.hasProperty(ResearchStationBlock.ACTIVE) && s.getValue(ResearchStationBlock.ACTIVE) != on) {
            level.setBlock(worldPosition, s.setValue(ResearchStationBlock.ACTIVE, on), Block.UPDATE_ALL);
        }
    }

    /**
     * Drops both item handlers, plus the recorded refund items when the config allows refunds;
     * refunded fluids and experience are not dropped.
     */
    public void dropContents() {
        if (level == null) return;
        for (int i = 0; i < inventory.getSlots(); i++) {
            Block.popResource(level, worldPosition, inventory.getStackInSlot(i));
        }
        for (int i = 0; i < bucketSlots.getSlots(); i++) {
            Block.popResource(level, worldPosition, bucketSlots.getStackInSlot(i));
        }
        if (ResearchConfig.REFUND_ON_CANCEL.get()) {
            for (ItemStack s : refundItems) Block.popResource(level, worldPosition, s);
        }
    }

    // --- ticking ----------------------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state,
            ResearchStationBlockEntity be) {
        // The cast relies on this ticker being registered only for the server side.
        be.tickServer((ServerLevel) level);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state,
            ResearchStationBlockEntity be) {
        be.tickClient(level);
    }

    /**
     * Order per tick: drain fluid containers, advance any job, then send a block update if one was
     * requested, or every 20 ticks while a job runs so clients correct their smoothed progress.
     */
    private void tickServer(ServerLevel level) {
        handleFluidContainers();

        if (active != null) {
            tickResearch(level);
        }

        if (needsSync || (active != null && level.getGameTime() % 20 == 0)) {
            needsSync = false;
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private void tickResearch(ServerLevel level) {
        var r = ResearchRegistry.server().get(active);
        // A running research that is no longer in the registry is cancelled with a refund.
        if (r == null) {
            cancel(true);
            return;
        }

        // p is null when the researcher is offline, so requirements run without a player.
        ServerPlayer p = researcher != null
                ? level.getServer().getPlayerList().getPlayer(researcher) : null;
        StationContext ctx = new StationContext(this, level, p,
                researcher != null ? researcher : new UUID(0, 0));

        List<Requirement> reqs = r.requirements();

        // Sustained requirements are re-checked every tenth tick; the result is kept in
        // between.
        if (level.getGameTime() % 10 == 0) {
            sustainedStall = -1;
            for (int i = 0; i < reqs.size(); i++) {
                Requirement req = reqs.get(i);
                if (req.phase() == RequirementPhase.SUSTAINED && !req.check(ctx).met()) {
                    sustainedStall = i;
                    break;
                }
            }
        }
        int stall = sustainedStall;

        // An unmet continuous requirement pauses the job rather than cancelling it.
        if (stall < 0) {
            // Continuous requirements are ticked only when nothing sustained stalls. The loop
            // stops at the first tick returning false, so later continuous requirements skip that
            // tick.
            for (int i = 0; i < reqs.size(); i++) {
                Requirement req = reqs.get(i);
                if (req.phase() == RequirementPhase.CONTINUOUS && !req.tick(ctx, total)) {
                    stall = i;
                    break;
                }
            }
        }

        // Syncs only when the stall index changes, not on every stalled tick.
        if (stall != stalledIndex) {
            stalledIndex = stall;
            markForSync();
        }
        if (stall >= 0) return;

        // One unit per unstalled tick, so a job needs at least total ticks of actual progress.
        progress += 1;

        // Particle stream from each occupied pedestal towards the station.
        if (level.getGameTime() % 5 == 0) {
            streamFromPedestals(level);
        }

        if (level.getGameTime() % 80 == 0) {
            level.playSound(null, worldPosition, ModSounds.RESEARCH_LOOP.get(),
                    SoundSource.BLOCKS, 0.45f, 1f);
        }
        setChanged();

        // Reached when progress equals total, since it grows by exactly one from zero.
        if (progress >= total) {
            finish(level, r);
        }
    }

    /**
     * Uses the cached pedestal list and sends a stream only from pedestals holding an item in slot
     * 0.
     */
    private void streamFromPedestals(ServerLevel level) {
        Vec3 end = Vec3.atCenterOf(worldPosition).add(0, 1, 0);
        for (ResearchPedestalBlockEntity ped : pedestals()) {
            if (ped.getInventory().getStackInSlot(0).isEmpty()) continue;
            Vec3 start = Vec3.atCenterOf(ped.getBlockPos()).add(0, 0.75, 0);
            // The vector from pedestal to station, passed as motion so the particle travels
            // towards the station.
            Vec3 d = end.subtract(start);
            // With a count of 0 the offset is used as the particle's motion.
            level.sendParticles(ModParticles.DATA_STREAM.get(),
                    start.x, start.y, start.z, 0, d.x, d.y, d.z, 1.0);
        }
    }

    /**
     * Copies the job fields first because clearActive wipes them, then clears selected so the
     * screen shows nothing after completion. Completion is recorded only when a researcher is
     * known.
     */
    private void finish(ServerLevel level, Research r) {
        ResourceLocation id = active;
        UUID who = researcher;
        String name = researcherName;

        clearActive();
        selected = null;

        if (who != null) {
            ResearchProgress.complete(level.getServer(), id, who, name, true, level, worldPosition);
        }

        level.playSound(null, worldPosition, ModSounds.RESEARCH_COMPLETE.get(), SoundSource.BLOCKS, 1.2f, 1f);
        level.blockEvent(worldPosition, getBlockState().getBlock(), EVENT_COMPLETE, 0);

        Vec3 c = Vec3.atCenterOf(worldPosition).add(0, 1.1, 0);
        // With a nonzero count, the offsets are spread ranges around the centre and the last value
        // is the speed.
        level.sendParticles(ModParticles.SPARK.get(), c.x, c.y, c.z, 40, 0.2, 0.2, 0.2, 0.25);
        level.sendParticles(ParticleTypes.END_ROD,
                c.x, c.y, c.z, 30, 0.1, 0.1, 0.1, 0.15);

        markForSync();
    }

    /**
     * Handles at most one container per tick and only while the output slot is empty. With three
     * filled buckets in slot 0, one is emptied into the tank, slot 0 keeps two and slot 1 gets the
     * emptied container; processing waits until slot 1 is cleared.
     */
    private void handleFluidContainers() {
        ItemStack in = bucketSlots.getStackInSlot(0);
        if (in.isEmpty() || !bucketSlots.getStackInSlot(1).isEmpty()) return;

        // Works on a single-item copy so a failed attempt leaves the real stack alone.
        ItemStack single = in.copyWithCount(1);
        FluidActionResult result = FluidUtil.tryEmptyContainer(single, tank, Integer.MAX_VALUE, null, true);
        if (result.isSuccess()) {
            in.shrink(1);
            // Writing back through setStackInSlot fires onContentsChanged, so the change is saved.
            bucketSlots.setStackInSlot(0, in.isEmpty() ? ItemStack.EMPTY : in);
            bucketSlots.setStackInSlot(1, result.getResult());
        } else {
            // Can't be emptied into the tank - just move it across.
            bucketSlots.setStackInSlot(0, ItemStack.EMPTY);
            bucketSlots.setStackInSlot(1, in);
        }
    }

    /**
     * Client-only: counts ticks, runs the flash countdowns, adds one tick of progress while
     * running and unstalled (capped at total), then spawns ambient particles if the config allows.
     */
    private void tickClient(Level level) {
        clientTicks++;
        if (completionFlash > 0) completionFlash--;
        if (startFlash > 0) startFlash--;

        // Smooth the progress bar between server updates.
        if (active != null && stalledIndex < 0 && progress < total) progress++;

        if (!ResearchConfig.STATION_PARTICLES.get()) return;

        RandomSource rand = level.random;
        double cx = worldPosition.getX() + 0.5;
        double cy = worldPosition.getY() + 0.72;
        double cz = worldPosition.getZ() + 0.5;

        if (active != null) {
            if (stalledIndex < 0) {
                // Glyphs rising off the desk.
                if (clientTicks % 2 == 0) {
                    // Random point on a ring of radius 0.5 to 0.75 around the desk centre,
                    // drifting slowly upwards.
                    double ang = rand.nextDouble() * Math.PI * 2;
                    double rad = 0.5 + rand.nextDouble() * 0.25;
                    level.addParticle(ModParticles.GLYPH.get(),
                            cx + Math.cos(ang) * rad, cy, cz + Math.sin(ang) * rad,
                            0, 0.02 + rand.nextDouble() * 0.02, 0);
                }
                // Streams converging on the station.
                if (clientTicks % 3 == 0) {
                    double ang = rand.nextDouble() * Math.PI * 2;
                    // Starts 1.6 to 2.6 blocks out, and its motion is the offset to a point 0.9
                    // above the emitter height, so the particle heads for the station.
                    double rad = 1.6 + rand.nextDouble();
                    double sx = cx + Math.cos(ang) * rad;
                    double sz = cz + Math.sin(ang) * rad;
                    double sy = cy + rand.nextDouble() * 1.2;
                    level.addParticle(ModParticles.DATA_STREAM.get(),
                            sx, sy, sz, cx - sx, (cy + 0.9) - sy, cz - sz);
                }
            } else {
                // Stalled: one wisp of smoke.
                if (clientTicks % 10 == 0) {
                    level.addParticle(ParticleTypes.SMOKE,
                            cx, cy + 0.3, cz, 0, 0.02, 0);
                }
            }
        } else if (clientTicks % 12 == 0) {
            // Idle: a slow drift.
            level.addParticle(ModParticles.GLYPH.get(),
                    cx + (rand.nextDouble() - 0.5) * 0.6, cy, cz + (rand.nextDouble() - 0.5) * 0.6,
                    0, 0.012, 0);
        }
    }

    @Override
    public boolean triggerEvent(int id, int param) {
        // The server side only reports which ids it handles; the particles below run only on the
        // client.
        if (level == null || !level.isClientSide) {
            return id == EVENT_COMPLETE || id == EVENT_START || id == EVENT_CANCEL
                    ? true : super.triggerEvent(id, param);
        }

        if (id == EVENT_COMPLETE) {
            completionFlash = 40;
            // Records the running id if the client still has one, so the completed research can
            // still be named after active clears.
            if (active != null) clientLastCompleted = active;

            double cx = worldPosition.getX() + 0.5;
            double cy = worldPosition.getY() + 1.6;
            double cz = worldPosition.getZ() + 0.5;
            // 80 sparks in random directions: a is the angle around the vertical, b the elevation
            // between -90 and 90 degrees, and speed runs from 0.15 to 0.35, with a small upward
            // bias.
            for (int i = 0; i < 80; i++) {
                double a = level.random.nextDouble() * Math.PI * 2;
                double b = (level.random.nextDouble() - 0.5) * Math.PI;
                double s = 0.15 + level.random.nextDouble() * 0.2;
                level.addParticle(ModParticles.SPARK.get(), cx, cy, cz,
                        Math.cos(a) * Math.cos(b) * s, Math.sin(b) * s + 0.05, Math.sin(a) * Math.cos(b) * s);
            }
            for (int i = 0; i < 40; i++) {
                // A ring of 40 glyphs, radius 1.3, at 0.3 above the block's base (1.6 - 1.3),
                // rising together.
                double a = i / 40.0 * Math.PI * 2;
                level.addParticle(ModParticles.GLYPH.get(),
                        cx + Math.cos(a) * 1.3, cy - 1.3, cz + Math.sin(a) * 1.3, 0, 0.08, 0);
            }
        } else if (id == EVENT_START) {
            startFlash = 20;
            double cx = worldPosition.getX() + 0.5;
            double cy = worldPosition.getY() + 0.6;
            double cz = worldPosition.getZ() + 0.5;
            // 36 streams start on a ring of radius 2.2 with a velocity pointing inward by the same
            // 2.2, so they converge on the centre.
            for (int i = 0; i < 36; i++) {
                double a = i / 36.0 * Math.PI * 2;
                level.addParticle(ModParticles.DATA_STREAM.get(),
                        cx + Math.cos(a) * 2.2, cy, cz + Math.sin(a) * 2.2,
                        -Math.cos(a) * 2.2, 0.6, -Math.sin(a) * 2.2);
            }
        } else if (id == EVENT_CANCEL) {
            double cx = worldPosition.getX() + 0.5;
            double cy = worldPosition.getY() + 1.4;
            double cz = worldPosition.getZ() + 0.5;
            for (int i = 0; i < 20; i++) {
                level.addParticle(ParticleTypes.LARGE_SMOKE,
                        cx, cy, cz, (level.random.nextDouble() - 0.5) * 0.1, 0.05,
                        (level.random.nextDouble() - 0.5) * 0.1);
            }
        }
        return true;
    }

    // --- persistence & sync -----------------------------------------------------------------

    public void markForSync() {
        // Only flags the update; tickServer sends it on its next run.
        needsSync = true;
    }

    /**
     * Saves the full state: inventories, energy, tank, display state, progress, refund records and
     * the researcher UUID.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
        tag.put("Buckets", bucketSlots.serializeNBT(registries));
        tag.putInt("Energy", energy.getEnergyStored());
        tag.put("Tank", tank.writeToNBT(registries, new CompoundTag()));
        writeState(tag);
        tag.putDouble("Progress", progress);

        ListTag items = new ListTag();
        for (ItemStack s : refundItems) items.add(s.save(registries));
        tag.put("RefundItems", items);

        ListTag fluids = new ListTag();
        for (FluidStack f : refundFluids) fluids.add(f.save(registries));
        tag.put("RefundFluids", fluids);

        tag.putInt("RefundXp", refundXp);
        // The UUID is written only here and not in writeState, so clients never receive it.
        if (researcher != null) tag.putUUID("Researcher", researcher);
    }

    /**
     * Missing keys read as zero or empty, except Stalled, which falls back to -1 in readState.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Inventory")) inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        if (tag.contains("Buckets")) bucketSlots.deserializeNBT(registries, tag.getCompound("Buckets"));
        // set clamps to capacity, so if the configured capacity has shrunk, the excess stored
        // energy is cut off.
        energy.set(tag.getInt("Energy"));
        tank.readFromNBT(registries, tag.getCompound("Tank"));
        readState(tag);
        progress = tag.getDouble("Progress");

        refundItems.clear();
        for (Tag t : tag.getList("RefundItems", Tag.TAG_COMPOUND)) {
            ItemStack.parse(registries, t).ifPresent(refundItems::add);
        }
        refundFluids.clear();
        for (Tag t : tag.getList("RefundFluids", Tag.TAG_COMPOUND)) {
            FluidStack.parse(registries, t).ifPresent(refundFluids::add);
        }
        refundXp = tag.getInt("RefundXp");
        researcher = tag.hasUUID("Researcher") ? tag.getUUID("Researcher") : null;
    }

    /**
     * Shared by saving and client sync, so both carry the same display fields.
     */
    private void writeState(CompoundTag tag) {
        if (selected != null) tag.putString("Selected", selected.toString());
        if (active != null) tag.putString("Active", active.toString());
        tag.putString("ResearcherName", researcherName);
        tag.putInt("Total", total);
        tag.putInt("Stalled", stalledIndex);
    }

    private void readState(CompoundTag tag) {
        // tryParse yields null for a malformed id, which is then treated as nothing selected or
        // running.
        selected = tag.contains("Selected") ? ResourceLocation.tryParse(tag.getString("Selected")) : null;
        active = tag.contains("Active") ? ResourceLocation.tryParse(tag.getString("Active")) : null;
        researcherName = tag.getString("ResearcherName");
        total = tag.getInt("Total");
        stalledIndex = tag.contains("Stalled") ? tag.getInt("Stalled") : -1;
    }

    /**
     * Carries only display state and progress; inventories, tank, energy, refunds and the
     * researcher UUID stay on the server.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        writeState(tag);
        tag.putDouble("Progress", progress);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Remembering the previous active id lets a switch to idle be recorded as
        // clientLastCompleted.
        ResourceLocation before = active;
        readState(tag);
        if (before != null && active == null) clientLastCompleted = before;
        progress = tag.getDouble("Progress");
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is filled from getUpdateTag, so the same fields reach the client.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt,
            HolderLookup.Provider registries) {
        // Routes packet data through handleUpdateTag so both sync paths share one reader.
        handleUpdateTag(pkt.getTag(), registries);
    }

    // --- menu -------------------------------------------------------------------------------

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.researchit.research_station");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ResearchStationMenu(id, inv, this);
    }

    public boolean stillValid(Player player) {
        // Valid only while this exact instance still sits at its position and the player is within
        // 8 blocks, since 64 is the squared distance.
        return level != null && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(Vec3.atCenterOf(worldPosition)) <= 64;
    }

    /** Backing energy storage whose stored amount can be set directly. */
    static final class StationEnergy extends EnergyStorage {
        /**
         * The unlimited extract rate lets internal consumers draw any amount, while outside
         * callers go through energyView, which refuses extraction.
         */
        StationEnergy(int capacity, int maxReceive) {
            super(capacity, maxReceive, Integer.MAX_VALUE);
        }

        void set(int value) {
            // Clamps to [0, capacity]: with capacity 4000, a saved 5000 becomes 4000 and -10
            // becomes 0.
            this.energy = Math.max(0, Math.min(capacity, value));
        }
    }
}
