// Stand-in for Minecraft's FolderRepositorySource (the game is not available here).
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;

/** Offers each folder of a directory (e.g. {@code <world>/datapacks}) as pack {@code file/<name>}. */
public class FolderRepositorySource implements RepositorySource {
    private final Path folder;
    private final PackSource source;

    public FolderRepositorySource(Path folder, PackSource source) {
        this.folder = folder;
        this.source = source;
    }

    @Override
    public void loadPacks(Consumer<Pack> consumer) {
        try (Stream<Path> list = Files.list(folder)) {
            // Only folders count here; the game also offers .zip files as packs.
            list.filter(Files::isDirectory).sorted().forEach(dir -> {
                String name = dir.getFileName().toString();
                Pack pack = Pack.fromPath(new PackLocationInfo("file/" + name, Component.literal(name), source), dir,
                        false, Pack.Position.TOP);
                if (pack != null) consumer.accept(pack);
            });
        } catch (IOException ignored) {
            // no folder, no packs
        }
    }
}
