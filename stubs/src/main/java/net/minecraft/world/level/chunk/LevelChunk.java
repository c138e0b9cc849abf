// Stand-in for Minecraft's LevelChunk (the game is not available here).
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

/**
 * A 16x16 column of a level: the block states that are not air and the block entities, by
 * position. {@link #setBlockState} runs the block hooks the game runs there (onRemove, onPlace,
 * making the block entity).
 */
public class LevelChunk {
    private final Level level;
    private final Map<BlockPos, BlockState> states = new ConcurrentHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private boolean unsaved;

    public LevelChunk(Level level) {
        this.level = level;
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Sets a state as the game does: on the server the old state's onRemove, then (if the new
     * block still stands) its onPlace; the block entity is made or updated.
     *
     * @return the old state, or null when nothing changed
     */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) return null;
        Block block = state.getBlock();
        if (state.isAir()) states.remove(key);
        else states.put(key, state);
        if (!level.isClientSide) {
            old.onRemove(level, key, state, isMoving);
        } else if (!old.is(block) && old.hasBlockEntity()) {
            removeBlockEntity(key);
        }
        if (!getBlockState(key).is(block)) return null;
        if (!level.isClientSide) state.onPlace(level, key, old, isMoving);
        if (state.hasBlockEntity()) {
            BlockEntity be = getBlockEntity(key, EntityCreationType.IMMEDIATE);
            if (be != null && !be.getType().isValid(state)) {
                removeBlockEntity(key);
                be = getBlockEntity(key, EntityCreationType.IMMEDIATE);
            }
            if (be != null) be.setBlockState(state);
        }
        // Unlike the game, this stub does no heightmap or light updates when a state changes.
        unsaved = true;
        return old;
    }

    /** With IMMEDIATE, a missing block entity is made when the state should have one. */
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType creationType) {
        BlockEntity be;
        synchronized (blockEntities) {
            be = blockEntities.get(pos);
            if (be != null && be.isRemoved()) {
                blockEntities.remove(pos);
                be = null;
            }
        }
        if (be == null && creationType == EntityCreationType.IMMEDIATE && getBlockState(pos).getBlock() instanceof EntityBlock eb) {
            be = eb.newBlockEntity(pos.immutable(), getBlockState(pos));
            if (be != null) addAndRegisterBlockEntity(be);
        }
        return be;
    }

    /** The block entities of this chunk by position (a copy, in the order they were added). */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        synchronized (blockEntities) {
            return new LinkedHashMap<>(blockEntities);
        }
    }

    /** Puts a block entity in (only where the state has one) and tells it it is loaded. */
    public void addAndRegisterBlockEntity(BlockEntity be) {
        if (!getBlockState(be.getBlockPos()).hasBlockEntity()) return;
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old;
        synchronized (blockEntities) {
            old = blockEntities.put(be.getBlockPos(), be);
        }
        if (old != null && old != be) old.setRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be;
        synchronized (blockEntities) {
            be = blockEntities.remove(pos);
        }
        if (be != null) be.setRemoved();
    }

    /** Runs the ticker of every block entity whose block gives one (for this side), each bound as the game binds it. */
    public void tickBlockEntities() {
        // The ticker is bound anew on every tick here, whereas the game keeps one bound ticker per
        // block entity until its state changes.
        for (BlockEntity be : getBlockEntities().values()) {
            if (be.isRemoved() || be.getLevel() != level) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock eb && be.getType().isValid(state)) bind(be, eb, state).tick();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> BoundTickingBlockEntity<T> bind(T be, EntityBlock block, BlockState state) {
        return new BoundTickingBlockEntity<>(be, block.getTicker(level, state, (BlockEntityType<T>) be.getType()));
    }

    /** A block entity with its block's ticker. */
    private class BoundTickingBlockEntity<T extends BlockEntity> {
        private final T blockEntity;
        @Nullable
        private final BlockEntityTicker<T> ticker;

        BoundTickingBlockEntity(T blockEntity, @Nullable BlockEntityTicker<T> ticker) {
            this.blockEntity = blockEntity;
            this.ticker = ticker;
        }

        public void tick() {
            if (ticker == null) return;
            BlockPos pos = blockEntity.getBlockPos();
            ticker.tick(level, pos, getBlockState(pos), blockEntity);
        }
    }

    public boolean isUnsaved() {
        return unsaved;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }

    /** The chunk's blocks as a tag: {@code blocks: [{Name, Properties, x, y, z}]}. */
    public CompoundTag save(HolderLookup.Provider registries) {
        // This layout belongs to the stub; the game saves chunks as sections with block state
        // palettes.
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : Map.copyOf(states).entrySet()) {
            CompoundTag b = new CompoundTag();
            b.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(e.getValue().getBlock())));
            CompoundTag props = new CompoundTag();
            e.getValue().getValues().forEach((p, v) -> props.putString(p.getName(), p.getName(v)));
            b.put("Properties", props);
            b.putInt("x", e.getKey().getX());
            b.putInt("y", e.getKey().getY());
            b.putInt("z", e.getKey().getZ());
            blocks.add(b);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("blocks", blocks);
        unsaved = false;
        return tag;
    }

    /** Reads a state written by {@link #save}; unknown blocks give empty, unknown values are skipped. */
    public static Optional<BlockState> readBlockState(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Optional<Block> block = id == null ? Optional.empty() : BuiltInRegistries.BLOCK.getOptional(id);
        if (block.isEmpty()) return Optional.empty();
        BlockState state = block.get().defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (Property<?> p : state.getValues().keySet()) state = withValue(state, p, props.getString(p.getName()));
        return Optional.of(state);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String value) {
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }

    public enum EntityCreationType {
        IMMEDIATE,
        CHECK
    }
}
