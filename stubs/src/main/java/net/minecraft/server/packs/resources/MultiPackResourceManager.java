// Stand-in for Minecraft's MultiPackResourceManager (the game is not available here).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/** A resource manager over an ordered list of packs (bottom first). */
public class MultiPackResourceManager implements ResourceManager, AutoCloseable {
    /**
     * Namespace first; ResourceLocation's own ordering, which the game's sorted maps use, compares
     * path first.
     */
    private static final Comparator<ResourceLocation> ORDER =
            Comparator.comparing(ResourceLocation::getNamespace).thenComparing(ResourceLocation::getPath);

    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation location) {
        List<Resource> out = new ArrayList<>();
        // The game also hides lower packs' resources matched by a higher pack's pack.mcmeta filter
        // section; this stub applies no filters.
        for (PackResources pack : packs) {
            try (InputStream in = pack.getResource(type, location)) {
                if (in != null) out.add(new Resource(pack, type, location));
            } catch (IOException ignored) {
                // unreadable: not part of the stack
            }
        }
        return out;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>(ORDER);
        listResourceStacks(path, filter).forEach((id, stack) -> out.put(id, stack.get(stack.size() - 1)));
        return out;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new TreeMap<>(ORDER);
        for (PackResources pack : packs) {
            for (String namespace : pack.getNamespaces(type)) {
                pack.listResources(type, namespace, path, (id, source) -> {
                    if (filter.test(id)) {
                        out.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(source, type, id));
                    }
                });
            }
        }
        return out;
    }

    @Override
    public void close() {
        packs.forEach(PackResources::close);
    }
}
