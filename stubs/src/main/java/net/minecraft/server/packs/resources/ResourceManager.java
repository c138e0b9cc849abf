// Stand-in for Minecraft's ResourceManager (the game is not available here).
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Files of the selected packs; a later pack overrides an earlier one for the same id. */
public interface ResourceManager {
    /** Every pack's copy of a file, bottom pack first. */
    List<Resource> getResourceStack(ResourceLocation location);

    /** The top-most file of every id under {@code <namespace>/<path>/} that passes the filter. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    /** Every pack's copy of every id under {@code <namespace>/<path>/} that passes the filter, bottom first. */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);
}
