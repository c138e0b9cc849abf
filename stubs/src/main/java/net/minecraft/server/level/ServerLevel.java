// Stand-in for Minecraft's ServerLevel (the game is not available here).
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

/**
 * A dimension of the server: the block, block entity and entity storage of {@link Level}, plus
 * the server (saved data under the world folder, particles sent to players, the tick).
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, server.registryAccess());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder(server, dimension), server.registryAccess());
    }

    /** {@code <world>/data} for the overworld, {@code <world>/dimensions/<ns>/<path>/data} otherwise. */
    private static Path dataFolder(MinecraftServer server, ResourceKey<Level> dimension) {
        Path root = server.getWorldPath(LevelResource.ROOT);
        if (dimension == Level.OVERWORLD) {
            return root.resolve("data");
        }
        return root.resolve("dimensions").resolve(dimension.location().getNamespace())
                .resolve(dimension.location().getPath()).resolve("data");
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** Where players appear. */
    public BlockPos getSharedSpawnPos() {
        // Fixed here; the game reads the spawn point kept in the level data, which /setworldspawn
        // can change.
        return new BlockPos(0, 64, 0);
    }

    /** One game tick: time, block entity tickers, entities (players are ticked by the server). */
    public void tick() {
        tickTime();
        tickBlockEntities();
        tickEntities();
    }

    /** Writes the saved data that changed, and the blocks with their block entities to {@code blocks.dat} beside it. */
    public void save() {
        dataStorage.save();
        ListTag blocks = new ListTag();
        // The game stores chunks in region files; this stub instead writes one blocks.dat for the
        // loaded chunks.
        for (LevelChunk chunk : getChunkSource().getLoadedChunks()) {
            for (Tag t : chunk.save(registryAccess()).getList("blocks", Tag.TAG_COMPOUND)) {
                CompoundTag b = (CompoundTag) t;
                BlockEntity be = getBlockEntity(new BlockPos(b.getInt("x"), b.getInt("y"), b.getInt("z")));
                if (be != null) b.put("BlockEntity", be.saveWithoutMetadata(registryAccess()));
                blocks.add(b);
            }
        }
        CompoundTag root = new CompoundTag();
        root.put("blocks", blocks);
        try {
            NbtIo.writeCompressed(root, blocksFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads back what {@link #save} wrote, without shape updates between the blocks. */
    public void load() {
        if (!Files.exists(blocksFile())) return;
        try {
            for (Tag t : NbtIo.readCompressed(blocksFile(), NbtAccounter.unlimitedHeap()).getList("blocks", Tag.TAG_COMPOUND)) {
                CompoundTag b = (CompoundTag) t;
                BlockPos pos = new BlockPos(b.getInt("x"), b.getInt("y"), b.getInt("z"));
                LevelChunk.readBlockState(b).ifPresent(state -> setBlock(pos, state, Block.UPDATE_KNOWN_SHAPE));
                BlockEntity be = getBlockEntity(pos);
                if (be != null) be.loadWithComponents(b.getCompound("BlockEntity"), registryAccess());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path blocksFile() {
        return dataStorage.getDataFile("blocks");
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer p) out.add(p);
        }
        return out;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public void removePlayerImmediately(ServerPlayer player) {
        removeEntity(player);
    }

    /**
     * Spawns particles for the players: {@code count == 0} is one particle moving by
     * (dx, dy, dz) * speed, otherwise {@code count} particles spread by (dx, dy, dz). Returns how
     * many players were sent them.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        if (count == 0) {
            addParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed);
        } else {
            for (int i = 0; i < count; i++) {
                double ox = random.nextGaussian() * dx;
                double oy = random.nextGaussian() * dy;
                double oz = random.nextGaussian() * dz;
                addParticle(particle, x + ox, y + oy, z + oz, random.nextGaussian() * speed,
                        random.nextGaussian() * speed, random.nextGaussian() * speed);
            }
        }
        // Counts every player in the level; the game sends packets only to players within range
        // and counts those.
        return players().size();
    }
}
