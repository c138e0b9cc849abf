// Stand-in for Minecraft's Level (the game is not available here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

/**
 * A world: block states and block entities by position (kept in {@link LevelChunk}s), entities,
 * time, weather and one biome. {@link #setBlock} runs the block hooks the game runs (onRemove,
 * onPlace, block entity creation, neighbour and shape updates). Sounds and particles are not
 * played. The server and client levels extend it.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final ChunkSource chunkSource;
    private final WorldBorder worldBorder = new WorldBorder();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final int minBuildHeight;
    private final int height;
    private final Holder<Biome> biome;
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.chunkSource = new ChunkSource(this);
        boolean overworld = dimension == OVERWORLD;
        this.minBuildHeight = overworld ? -64 : 0;
        this.height = overworld ? 384 : 256;
        this.biome = Biomes.holder(dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The server running this level (null for client levels). */
    @Override
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    @Override
    public int getMinBuildHeight() {
        return minBuildHeight;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    public LevelChunk getChunk(int x, int z) {
        return chunkSource.getChunk(x, z, true);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Every position inside the build height counts as loaded in the stand-in. */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = isOutsideBuildHeight(pos) ? null : chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, false);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Sets a block as the game does: the chunk runs onRemove / onPlace and makes the block entity;
     * then, by the flags, clients are told (2), neighbours are told (1) and the neighbours' shapes
     * are updated (unless 16).
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        if (getBlockState(pos) != state) return true;
        if ((flags & Block.UPDATE_CLIENTS) != 0 && (!isClientSide || (flags & 4) == 0)) {
            sendBlockUpdated(pos, old, state, flags);
        }
        // The game also updates analog output neighbours (comparators) here on the server; this
        // stub does not.
        if ((flags & 1) != 0) blockUpdated(pos, old.getBlock());
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            // The game also updates indirect neighbour shapes of the old and new states.
            state.updateNeighbourShapes(this, pos, flags & ~(1 | 32), recursionLeft - 1);
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always air; the game leaves the block's fluid, so waterlogged blocks leave water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? 64 : 0));
    }

    /** Breaks the block: drops (when asked, server side) and air in its place. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) {
            BlockEntity be = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, be, entity, ItemStack.EMPTY);
        }
        // Air, not the block's fluid as in the game.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Tells the six neighbours that the block at {@code pos} changed. */
    @Override
    public void blockUpdated(BlockPos pos, Block block) {
        if (isClientSide) return;
        // Runs nested at once; the game's server queues chained updates and caps them.
        for (Direction dir : NEIGHBOUR_ORDER) {
            BlockPos p = pos.relative(dir);
            getBlockState(p).handleNeighborChanged(this, p, block, pos, false);
        }
    }

    private static final Direction[] NEIGHBOUR_ORDER = {
            Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    /** Tells listeners (the server's player connections, the client renderer) that a block changed. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        for (Listener l : listeners) l.blockUpdated(this, pos, oldState, newState, flags);
    }

    /**
     * Runs a block event: the state's {@code triggerEvent} at once; when it returns true on the
     * server, listeners are told so clients can run it too.
     */
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState state = getBlockState(pos);
        // Runs at once; the game's server queues block events until the end of the tick.
        if (state.is(block) && state.triggerEvent(this, pos, id, param) && !isClientSide) {
            for (Listener l : listeners) l.blockEvent(this, pos, block, id, param);
        }
    }

    /** Whether the sky is visible above the position (no block that occludes anywhere above it). */
    public boolean canSeeSky(BlockPos pos) {
        // The game reads sky light instead, so blocks that only dim it, such as leaves, also hide
        // the sky.
        for (int y = Math.max(pos.getY(), getMinBuildHeight()); y < getMaxBuildHeight(); y++) {
            if (getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).canOcclude()) return false;
        }
        return true;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = isOutsideBuildHeight(pos) ? null : chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, false);
        // Client levels only check here; the game creates a missing block entity on both sides.
        return chunk == null ? null : chunk.getBlockEntity(pos, isClientSide ? LevelChunk.EntityCreationType.CHECK : LevelChunk.EntityCreationType.IMMEDIATE);
    }

    public void removeBlockEntity(BlockPos pos) {
        if (!isOutsideBuildHeight(pos)) getChunkAt(pos).removeBlockEntity(pos);
    }

    public void blockEntityChanged(BlockPos pos) {
        LevelChunk chunk = chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, false);
        if (chunk != null) chunk.setUnsaved(true);
    }

    /** Every block entity of the level, in chunk order. */
    public List<BlockEntity> getAllBlockEntities() {
        List<BlockEntity> out = new ArrayList<>();
        for (LevelChunk chunk : chunkSource.getLoadedChunks()) out.addAll(chunk.getBlockEntities().values());
        return out;
    }

    /** Runs the ticker of every block entity whose block gives one (for this side), chunk by chunk. */
    public void tickBlockEntities() {
        for (LevelChunk chunk : chunkSource.getLoadedChunks()) chunk.tickBlockEntities();
    }

    /** NeoForge: looks a block capability up at a position. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    /** Adds an entity to the level (item drops, experience orbs, mobs, players). */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Takes an entity out of the level (also happens to entities found removed). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** The entities in the level that are not removed. */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return Collections.unmodifiableList(new ArrayList<>(entities));
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    /** Ticks every entity that is not a player (players are ticked by whoever owns them). */
    public void tickEntities() {
        for (Entity e : getAllEntities()) {
            if (!(e instanceof Player) && !e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, e -> !e.isSpectator());
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    @Override
    public boolean isUnobstructed(@Nullable Entity except, VoxelShape shape) {
        if (shape.isEmpty()) return true;
        for (Entity e : getEntities(except, shape.bounds())) {
            // Unlike the game, passengers of except's vehicle still block here.
            if (e.isRemoved() || !blocksBuilding(e)) continue;
            for (AABB box : shape.toAabbs()) {
                if (box.intersects(e.getBoundingBox())) return false;
            }
        }
        return true;
    }

    /** Items and experience orbs do not keep blocks from being placed; spectators neither. */
    private static boolean blocksBuilding(Entity e) {
        return !(e instanceof ItemEntity) && !(e instanceof ExperienceOrb) && !e.isSpectator();
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long time) {
        this.gameTime = time;
    }

    @Override
    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    /** One tick of time: game time and day time both advance. */
    public void tickTime() {
        gameTime++;
        // Day time always advances here; the game skips it when the doDaylightCycle rule is off.
        dayTime++;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return raining && thundering;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
        if (thundering) this.raining = true;
    }

    @Override
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Follows a level: block changes sent to clients and block events handled on the server. */
    public interface Listener {
        default void blockUpdated(Level level, BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        }

        default void blockEvent(Level level, BlockPos pos, Block block, int id, int param) {
        }
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.location() + "]";
    }
}
