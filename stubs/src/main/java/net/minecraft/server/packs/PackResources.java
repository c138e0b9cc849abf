// Stand-in for Minecraft's PackResources (the game is not available here).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;

/** The files of one pack: {@code <type dir>/<namespace>/<path>}. */
public interface PackResources extends AutoCloseable {
    /** Opens a file, or returns null when the pack does not hold it. */
    InputStream getResource(PackType type, ResourceLocation location) throws IOException;

    /** Every file under {@code <type dir>/<namespace>/<path>/}, with its id (namespace, full path). */
    void listResources(PackType type, String namespace, String path, BiConsumer<ResourceLocation, PackResources> output);

    Set<String> getNamespaces(PackType type);

    String packId();

    @Override
    default void close() {
    }
}
