// Stand-in for Minecraft's ChunkSource (the game is not available here).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The chunks of a level. The stand-in world has no generation and no unloading: every chunk
 * counts as loaded, and one is made (empty, all air) the first time it is asked for.
 */
public class ChunkSource {
    private final Level level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    public LevelChunk getChunkNow(int x, int z) {
        // This makes a missing chunk; the game's getChunkNow never loads one and gives null
        // instead.
        return getChunk(x, z, true);
    }

    /** The chunk, made when {@code load} is set; otherwise only one that exists already. */
    @Nullable
    public synchronized LevelChunk getChunk(int x, int z, boolean load) {
        long key = ((long) x << 32) | (z & 0xFFFFFFFFL);
        return load ? chunks.computeIfAbsent(key, k -> new LevelChunk(level)) : chunks.get(key);
    }

    /** Chunks made so far (those holding blocks or asked for). */
    public synchronized Collection<LevelChunk> getLoadedChunks() {
        return new ArrayList<>(chunks.values());
    }
}
