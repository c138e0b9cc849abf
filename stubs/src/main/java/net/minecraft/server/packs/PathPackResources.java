// Stand-in for Minecraft's PathPackResources (the game is not available here).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/** A pack read from a folder (on disk, or inside a jar through its file system). */
public class PathPackResources implements PackResources {
    private final String id;
    private final Path root;

    public PathPackResources(String id, Path root) {
        this.id = id;
        this.root = root;
    }

    /** {@code <root>/<type dir>/<namespace>/<path>}, resolved part by part (jar paths use other separators). */
    private Path resolve(PackType type, String namespace, String path) {
        Path file = root.resolve(type.getDirectory()).resolve(namespace);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) file = file.resolve(part);
        }
        return file;
    }

    @Override
    public InputStream getResource(PackType type, ResourceLocation location) throws IOException {
        Path file = resolve(type, location.getNamespace(), location.getPath());
        return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
    }

    /** The files in sorted order; names that are no valid ids are skipped, as the game does. */
    @Override
    public void listResources(PackType type, String namespace, String path,
            BiConsumer<ResourceLocation, PackResources> output) {
        Path nsRoot = resolve(type, namespace, "");
        Path dir = resolve(type, namespace, path);
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.filter(Files::isRegularFile).sorted().forEach(file -> {
                ResourceLocation rl = ResourceLocation.tryBuild(namespace,
                        nsRoot.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/"));
                if (rl != null) output.accept(rl, this);
            });
        } catch (IOException ignored) {
            // an unreadable folder lists nothing
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> out = new TreeSet<>();
        try (Stream<Path> list = Files.list(root.resolve(type.getDirectory()))) {
            // Every folder name is taken; the game skips names that are not valid namespaces.
            list.filter(Files::isDirectory).forEach(p -> out.add(p.getFileName().toString().replace("/", "")));
        } catch (IOException ignored) {
            // no namespaces
        }
        return out;
    }

    @Override
    public String packId() {
        return id;
    }
}
