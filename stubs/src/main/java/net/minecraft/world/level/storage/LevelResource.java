// Stand-in for Minecraft's LevelResource (the game is not available here).
package net.minecraft.world.level.storage;

/** A file or folder inside a world folder; {@code MinecraftServer.getWorldPath} resolves it. */
public class LevelResource {
    public static final LevelResource DATAPACK_DIR = new LevelResource("datapacks");
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
