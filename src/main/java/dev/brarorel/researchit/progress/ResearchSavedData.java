/*
 * Keeps completed research ids in three groups: per-player sets, per-team sets keyed by team UUID,
 * and one server-wide set. All three are stored in the overworld's data storage under a single
 * name. The add, remove, merge and per-owner clear methods mark the data dirty only when they
 * change something, and clearGlobal always does. The dirty mark is what makes the storage write
 * the data on its next save. save turns each group into lists of id strings; load rebuilds them
 * and skips unparsable owner keys and ids.
 */
package dev.brarorel.researchit.progress;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Stores all research progress: per player, per team and server-wide.
 *
 * <p>A single instance lives in the overworld's data storage. Team keys are team IDs as produced
 * by {@link dev.brarorel.researchit.api.team.TeamProvider}.
 */
public final class ResearchSavedData extends SavedData {

    /** Owner key used for global-scoped research. */
    public static final UUID GLOBAL = new UUID(0L, 0L);

    /**
     * This is also the name the data storage saves under, so changing it leaves earlier progress
     * unread.
     */
    private static final String NAME = "researchit_progress";

    /**
     * Inner sets are LinkedHashSets, created on first add, so saved lists keep insertion order.
     */
    private final Map<UUID, Set<ResourceLocation>> players = new HashMap<>();
    private final Map<UUID, Set<ResourceLocation>> teams = new HashMap<>();
    private final Set<ResourceLocation> global = new LinkedHashSet<>();

    public static ResearchSavedData get(MinecraftServer server) {
        // Returns the instance the storage already holds. The first call loads it from disk or
        // creates an empty one. With null as the data-fix type, saved data is not upgraded on
        // load.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(ResearchSavedData::new,
                        ResearchSavedData::load, null), NAME);
    }

    // --- queries

    public Set<ResourceLocation> player(UUID id) {
        // The view is read-only but live, so later adds show through it. An unknown owner gets an
        // empty set rather than null.
        return Collections.unmodifiableSet(players.getOrDefault(id, Set.of()));
    }

    public Set<ResourceLocation> team(UUID id) {
        return Collections.unmodifiableSet(teams.getOrDefault(id, Set.of()));
    }

    public Set<ResourceLocation> global() {
        return Collections.unmodifiableSet(global);
    }

    public boolean has(Map<UUID, Set<ResourceLocation>> map, UUID key, ResourceLocation id) {
        Set<ResourceLocation> s = map.get(key);
        // A missing owner key counts as not having the id.
        return s != null && s.contains(id);
    }

    public boolean hasPlayer(UUID player, ResourceLocation id) { return has(players, player, id); }
    public boolean hasTeam(UUID team, ResourceLocation id) { return has(teams, team, id); }
    public boolean hasGlobal(ResourceLocation id) { return global.contains(id); }

    // --- mutation (all return whether the state changed)

    public boolean addPlayer(UUID player, ResourceLocation id) {
        // Adding an id that is already present returns false and leaves the dirty flag untouched.
        boolean changed = players.computeIfAbsent(player, k -> new LinkedHashSet<>()).add(id);
        if (changed) setDirty();
        return changed;
    }

    public boolean addTeam(UUID team, ResourceLocation id) {
        boolean changed = teams.computeIfAbsent(team, k -> new LinkedHashSet<>()).add(id);
        if (changed) setDirty();
        return changed;
    }

    public boolean addGlobal(ResourceLocation id) {
        boolean changed = global.add(id);
        if (changed) setDirty();
        return changed;
    }

    public boolean removePlayer(UUID player, ResourceLocation id) {
        Set<ResourceLocation> s = players.get(player);
        // Removing the last id leaves an empty set in the map; writeMap leaves it out of the save.
        boolean changed = s != null && s.remove(id);
        if (changed) setDirty();
        return changed;
    }

    public boolean removeTeam(UUID team, ResourceLocation id) {
        Set<ResourceLocation> s = teams.get(team);
        boolean changed = s != null && s.remove(id);
        if (changed) setDirty();
        return changed;
    }

    public boolean removeGlobal(ResourceLocation id) {
        boolean changed = global.remove(id);
        if (changed) setDirty();
        return changed;
    }

    /** Merges all team progress of one team into another; returns how many entries were added. */
    public int mergeTeam(UUID from, UUID into) {
        Set<ResourceLocation> src = teams.get(from);
        // Returns 0 without creating the target set when the source is unknown or empty, or when a
        // team merges into itself. The source keeps its entries. For example, merging {a,b} into
        // {b,c} gives {a,b,c} and returns 1.
        if (src == null || src.isEmpty() || from.equals(into)) return 0;
        Set<ResourceLocation> dst = teams.computeIfAbsent(into, k -> new LinkedHashSet<>());
        int before = dst.size();
        dst.addAll(src);
        int added = dst.size() - before;
        if (added > 0) setDirty();
        return added;
    }

    public void clearPlayer(UUID player) {
        // Drops the owner's whole entry. It marks dirty only if that owner had one, even an empty
        // one.
        if (players.remove(player) != null) setDirty();
    }

    public void clearTeam(UUID team) {
        if (teams.remove(team) != null) setDirty();
    }

    public void clearGlobal() {
        global.clear();
        // Marks dirty even when the set was already empty.
        setDirty();
    }

    // --- NBT

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("players", writeMap(players));
        tag.put("teams", writeMap(teams));
        tag.put("global", writeSet(global));
        tag.putInt("version", 1);
        return tag;
    }

    public static ResearchSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ResearchSavedData d = new ResearchSavedData();
        // getCompound and getList return empty tags for a missing or mistyped key, so a save
        // without a group loads that group as empty.
        readMap(tag.getCompound("players"), d.players);
        readMap(tag.getCompound("teams"), d.teams);
        readSet(tag.getList("global", Tag.TAG_STRING), d.global);
        return d;
    }

    private static CompoundTag writeMap(Map<UUID, Set<ResourceLocation>> map) {
        CompoundTag t = new CompoundTag();
        map.forEach((k, v) -> {
            // Owners whose sets are empty are not written, so they are gone after a reload.
            if (!v.isEmpty()) t.put(k.toString(), writeSet(v));
        });
        return t;
    }

    private static ListTag writeSet(Set<ResourceLocation> set) {
        ListTag l = new ListTag();
        for (ResourceLocation r : set) l.add(StringTag.valueOf(r.toString()));
        return l;
    }

    private static void readMap(CompoundTag t, Map<UUID, Set<ResourceLocation>> out) {
        for (String key : t.getAllKeys()) {
            try {
                Set<ResourceLocation> set = new LinkedHashSet<>();
                readSet(t.getList(key, Tag.TAG_STRING), set);
                // UUID.fromString throws IllegalArgumentException for a malformed key. That owner
                // is skipped and loading goes on with the rest.
                out.put(UUID.fromString(key), set);
            } catch (IllegalArgumentException ignored) {
                // corrupt key — skip it
            }
        }
    }

    private static void readSet(ListTag l, Set<ResourceLocation> out) {
        for (int i = 0; i < l.size(); i++) {
            // Strings that do not parse as a resource location are dropped.
            ResourceLocation r = ResourceLocation.tryParse(l.getString(i));
            if (r != null) out.add(r);
        }
    }
}
