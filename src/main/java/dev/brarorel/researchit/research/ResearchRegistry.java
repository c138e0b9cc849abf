/*
 * Keeps one research database per side, as two static instances chosen by a client flag, a level
 * or a player. Each instance holds research by id, declared categories and a reverse dependency
 * index, and each of these is swapped wholesale through a volatile field. setResearches removes
 * cycles, builds the reverse index and stores research in a fixed order. version goes up on every
 * change, so callers can compare numbers to detect that cached views are stale. Category lookups
 * never return null, because undeclared ids get a synthesized fallback.
 */
package dev.brarorel.researchit.research;

import dev.brarorel.researchit.ResearchIt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The active research database for one side (server or client).
 * <p>
 * The maps are replaced whole behind volatile references, so readers never
 * see a half-built view.
 */
public final class ResearchRegistry {

    private static final ResearchRegistry SERVER = new ResearchRegistry("server");
    private static final ResearchRegistry CLIENT = new ResearchRegistry("client");

    private final String side;
    private volatile Map<ResourceLocation, Research> researches = Map.of();
    private volatile Map<ResourceLocation, ResearchCategory> categories = Map.of();
    /**
     * Maps a research id to the ids that list it as a dependency. Only dependencies present in the
     * installed set appear here.
     */
    private volatile Map<ResourceLocation, List<ResourceLocation>> dependents = Map.of();
    /**
     * Incremented by every mutating method: setCategories, setResearches, invalidateCaches and
     * clear.
     */
    private volatile int version;

    private ResearchRegistry(String side) {
        this.side = side;
    }

    /** Registry for the given side. */
    public static ResearchRegistry get(boolean clientSide) {
        return clientSide ? CLIENT : SERVER;
    }

    public static ResearchRegistry get(Level level) {
        return get(level.isClientSide);
    }

    public static ResearchRegistry get(Player player) {
        return get(player.level().isClientSide);
    }

    public static ResearchRegistry server() {
        return SERVER;
    }

    public static ResearchRegistry client() {
        return CLIENT;
    }

    // ---------------------------------------------------------------------
    // Lookups
    // ---------------------------------------------------------------------

    @Nullable
    public Research get(ResourceLocation id) {
        return researches.get(id);
    }

    public Collection<Research> all() {
        // A view over the map held at call time. A later setResearches replaces the field rather
        // than changing that map, so an old view keeps showing the old set.
        return researches.values();
    }

    public Map<ResourceLocation, Research> map() {
        return researches;
    }

    public int size() {
        return researches.size();
    }

    public int version() {
        return version;
    }

    public ResearchCategory category(ResourceLocation id) {
        ResearchCategory c = categories.get(id);
        // Undeclared ids get a new fallback on every call, rather than one stored in the map.
        return c != null ? c : ResearchCategory.fallback(id);
    }

    /** Categories containing research, sorted by {@code order} then id. */
    public List<ResearchCategory> categories() {
        Map<ResourceLocation, ResearchCategory> out = new LinkedHashMap<>(categories);
        // Synthesize fallbacks for ids referenced by research but never declared.
        for (Research r : researches.values()) {
            // Fallbacks are added only for ids not already present, so declared entries keep their
            // parsed values.
            out.computeIfAbsent(r.category(), ResearchCategory::fallback);
        }
        List<ResearchCategory> list = new ArrayList<>(out.values());
        // Drops every category, declared or synthesized, that no research uses. This scans all
        // research once per category.
        list.removeIf(c -> researches.values().stream().noneMatch(r -> r.category().equals(c.id())));
        // A declared category at the default order of 100 sorts before an undeclared one, whose
        // fallback order is 1000. Equal orders are broken by the id string.
        list.sort(Comparator.comparingInt(ResearchCategory::order)
                .thenComparing(c -> c.id().toString()));
        return list;
    }

    public Map<ResourceLocation, ResearchCategory> rawCategories() {
        return categories;
    }

    public List<Research> inCategory(ResourceLocation category) {
        List<Research> out = new ArrayList<>();
        for (Research r : researches.values()) {
            if (r.category().equals(category)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Children of {@code id} — the research that list {@code id} as a dependency. */
    public List<ResourceLocation> dependents(ResourceLocation id) {
        return dependents.getOrDefault(id, List.of());
    }

    // ---------------------------------------------------------------------
    // Population
    // ---------------------------------------------------------------------

    public void setCategories(Map<ResourceLocation, ResearchCategory> categories) {
        // Stores an immutable copy, so later changes to the caller's map have no effect.
        this.categories = Map.copyOf(categories);
        version++;
    }

    /**
     * Installs a parsed research set.
     * Research in or depending on a dependency cycle are removed; unknown
     * dependencies are logged and left out of the reverse index.
     */
    public void setResearches(Map<ResourceLocation, Research> input) {
        // Copied so that the removals below leave the caller's map untouched.
        Map<ResourceLocation, Research> map = new LinkedHashMap<>(input);

        // Drop every research that is in, or depends on, a dependency cycle.
        Set<ResourceLocation> visiting = new HashSet<>();
        Set<ResourceLocation> done = new HashSet<>();
        Set<ResourceLocation> cyclic = new HashSet<>();
        // Every id is a DFS root, and the done set keeps each research from being explored twice
        // across roots.
        for (ResourceLocation id : map.keySet()) {
            detectCycles(id, map, visiting, done, cyclic);
        }
        // Removal happens only after the full scan, so detectCycles always sees the complete
        // graph.
        for (ResourceLocation id : cyclic) {
            ResearchIt.LOGGER.error("[{}] Research {} is part of a dependency cycle and was disabled", side, id);
            map.remove(id);
        }

        // Rebuild the reverse index (children), skipping dangling dependencies.
        Map<ResourceLocation, List<ResourceLocation>> children = new HashMap<>();
        for (Research r : map.values()) {
            for (ResourceLocation dep : r.dependencies()) {
                // A dependency that is unknown, or was removed above, is skipped here but stays in
                // Research.dependencies; validDependencies filters it out at read time.
                if (!map.containsKey(dep)) {
                    ResearchIt.LOGGER.warn("[{}] Research {} depends on unknown research {} (ignored)",
                            side, r.id(), dep);
                    continue;
                }
                children.computeIfAbsent(dep, k -> new ArrayList<>()).add(r.id());
            }
        }

        // Canonical order: category, sort order, id.
        List<Research> sorted = new ArrayList<>(map.values());
        // Category and id are compared as strings, so ordering follows the namespace:path text,
        // e.g. a:z before b:a.
        sorted.sort(Comparator
                .comparing((Research r) -> r.category().toString())
                .thenComparingInt(Research::sortOrder)
                .thenComparing(r -> r.id().toString()));
        Map<ResourceLocation, Research> ordered = new LinkedHashMap<>();
        for (Research r : sorted) {
            ordered.put(r.id(), r);
        }

        // researches is published before dependents, each with a single volatile write.
        this.researches = ordered;
        this.dependents = children;
        this.version++;
    }

    /** Dependencies that actually exist in the current registry. */
    public List<ResourceLocation> validDependencies(Research r) {
        List<ResourceLocation> out = new ArrayList<>(r.dependencies().size());
        for (ResourceLocation d : r.dependencies()) {
            // Checks the registry's current map, not the map this research was installed with.
            if (researches.containsKey(d)) {
                out.add(d);
            }
        }
        return out;
    }

    /** Drops the derived caches of all research. */
    public void invalidateCaches() {
        for (Research r : researches.values()) {
            r.invalidateCaches();
        }
        version++;
    }

    public void clear() {
        researches = Map.of();
        categories = Map.of();
        dependents = Map.of();
        version++;
    }

    private static void detectCycles(ResourceLocation id, Map<ResourceLocation, Research> map,
            Set<ResourceLocation> visiting, Set<ResourceLocation> done, Set<ResourceLocation> cyclic) {
        // done means fully explored, so its cyclic status is already recorded. The caller's check
        // after recursion still propagates that status upward.
        if (done.contains(id)) {
            return;
        }
        // Revisiting an id that is already on the current path closes a cycle, so that id is
        // marked and the path unwinds.
        if (!visiting.add(id)) {
            cyclic.add(id);
            return;
        }
        Research r = map.get(id);
        if (r != null) {
            for (ResourceLocation dep : r.dependencies()) {
                // Dependencies outside the map are not followed, so a dangling id can never form a
                // cycle.
                if (map.containsKey(dep)) {
                    // Example: A needs B, B needs A, and C needs A. From A, B reaches A on the
                    // path and marks it, then B is marked because A is. C later finds A done but
                    // cyclic and is marked too, so all three are removed.
                    detectCycles(dep, map, visiting, done, cyclic);
                    // If our dep is cyclic, we are too.
                    if (cyclic.contains(dep)) {
                        cyclic.add(id);
                    }
                }
            }
        }
        // Cyclic ids are also marked done, so they are not searched again.
        visiting.remove(id);
        done.add(id);
    }

}
