// Stand-in for Minecraft's Pack (the game is not available here).
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

/** A pack the repository knows: a folder with a {@code pack.mcmeta}, its location info and position. */
public class Pack {
    private final PackLocationInfo location;
    private final Path root;
    private final boolean required;
    private final Position defaultPosition;

    private Pack(PackLocationInfo location, Path root, boolean required, Position defaultPosition) {
        this.location = location;
        this.root = root;
        this.required = required;
        this.defaultPosition = defaultPosition;
    }

    /** A pack over a folder; null when it has no {@code pack.mcmeta}. */
    public static Pack fromPath(PackLocationInfo location, Path root, boolean required, Position position) {
        // Only checks that pack.mcmeta exists; the game also reads it and gives null when it
        // cannot be parsed.
        return Files.isRegularFile(root.resolve("pack.mcmeta")) ? new Pack(location, root, required, position) : null;
    }

    /**
     * The pack a mod ships in its resources: {@code researchit:datapacks/examples} is the classpath
     * folder {@code datapacks/examples/} (holding pack.mcmeta); its id is {@code mod/<location>}.
     * Null when no such folder is on the classpath.
     */
    public static Pack fromClasspath(ResourceLocation location, PackType type, Component title, PackSource source,
            boolean required, Position position) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = (loader != null ? loader : Pack.class.getClassLoader())
                .getResource(location.getPath() + "/pack.mcmeta");
        if (url == null) {
            return null;
        }
        try {
            URI uri = url.toURI();
            Path meta;
            if ("jar".equals(uri.getScheme())) {
                try {
                    meta = FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
                } catch (FileSystemAlreadyExistsException e) {
                    meta = FileSystems.getFileSystem(uri).provider().getPath(uri);
                }
            } else {
                meta = Paths.get(uri);
            }
            return fromPath(new PackLocationInfo("mod/" + location, title, source), meta.getParent(), required,
                    position);
        } catch (URISyntaxException | IOException e) {
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    public PackSource getPackSource() {
        return location.source();
    }

    public PackResources open() {
        return new PathPackResources(getId(), root);
    }

    public boolean isRequired() {
        return required;
    }

    public Position getDefaultPosition() {
        return defaultPosition;
    }

    /** Where a newly enabled pack goes in the order. */
    public enum Position {
        TOP,
        BOTTOM
    }
}
