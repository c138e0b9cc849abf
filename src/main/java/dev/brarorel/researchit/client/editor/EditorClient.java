package dev.brarorel.researchit.client.editor;

import com.google.gson.JsonObject;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.network.EditorActionPayload;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side helpers for the editor: the permission check, an undo history for research
 * edits, and the save/delete requests sent to the server.
 */
public final class EditorClient {

    private EditorClient() {}

    /** Client-side UI gate: the local player needs permission level 2. */
    public static boolean canEdit() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.player.hasPermissions(2);
    }

    /**
     * Undo stack of pre-save snapshots. Every research save or delete records what it is about
     * to overwrite (absent = created, so undo deletes it) into ONE step; {@code undo()} replays
     * a step in reverse.
     */
    private static final Deque<Map<ResourceLocation, Optional<JsonObject>>> UNDO = new ArrayDeque<>();
    /**
     * The most recent step is at the head; once the limit is passed, the oldest steps are dropped
     * from the tail.
     */
    private static final int UNDO_LIMIT = 64;

    /** Snapshot the current definitions of {@code ids}; ones that don't exist yet are recorded as empty. */
    private static void record(Iterable<ResourceLocation> ids) {
        // Insertion order is kept, so undo replays the entries in the order they were recorded.
        Map<ResourceLocation, Optional<JsonObject>> step = new LinkedHashMap<>();
        for (ResourceLocation id : ids) {
            Research r = ResearchRegistry.client().get(id);
            // Deep-copied so later changes to the registry's object cannot alter the snapshot.
            step.put(id, r == null ? Optional.empty()
                    : Optional.of(r.json().deepCopy()));
        }
        // An empty id list records nothing, so undo never pops a no-op step.
        if (step.isEmpty()) { return; }
        UNDO.push(step);
        while (UNDO.size() > UNDO_LIMIT) { UNDO.removeLast(); }
    }

    public static boolean canUndo() { return !UNDO.isEmpty(); }

    /**
     * Restore the last recorded state. Entries that existed are written back; entries that
     * were created are deleted. Returns {@code false} when there is nothing to undo.
     */
    public static boolean undo() {
        Map<ResourceLocation, Optional<JsonObject>> step = UNDO.poll();
        // Undo records no step of its own, so an undone step cannot be redone.
        if (step == null) { return false; }
        Map<ResourceLocation, String> saves = new LinkedHashMap<>();
        step.forEach((id, json) -> {
            if (json.isPresent()) {
                saves.put(id, json.get().toString());
            } else {
                // Each deletion goes out as its own packet, before the single packet that carries
                // all restored saves.
                PacketDistributor.sendToServer(new EditorActionPayload(EditorActionPayload.Action.DELETE_RESEARCH,
                        Map.of(id, "")));
            }
        });
        if (!saves.isEmpty()) {
            PacketDistributor.sendToServer(new EditorActionPayload(EditorActionPayload.Action.SAVE_RESEARCH, saves));
        }
        return true;
    }

    /** Ask the server to save one research definition. */
    public static void saveResearch(ResourceLocation id, JsonObject json) {
        saveResearch(Map.of(id, json));
    }

    /** Save several research definitions in one packet, as a single undo step. */
    public static void saveResearch(Map<ResourceLocation, JsonObject> entries) {
        if (entries.isEmpty()) { return; }
        // The snapshot is read from the client registry before the packet is sent, so it holds the
        // state being overwritten.
        record(entries.keySet());
        Map<ResourceLocation, String> out = new LinkedHashMap<>();
        entries.forEach((id, json) -> out.put(id, json.toString()));
        PacketDistributor.sendToServer(new EditorActionPayload(EditorActionPayload.Action.SAVE_RESEARCH, out));
    }

    /** Ask the server to delete a research definition. */
    public static void deleteResearch(ResourceLocation id) {
        record(List.of(id));
        PacketDistributor.sendToServer(new EditorActionPayload(EditorActionPayload.Action.DELETE_RESEARCH,
                Map.of(id, "")));
    }

    /** Ask the server to save one category definition. */
    public static void saveCategory(ResourceLocation id, JsonObject json) {
        // Category saves and deletes are not recorded; undo only covers research definitions.
        PacketDistributor.sendToServer(new EditorActionPayload(EditorActionPayload.Action.SAVE_CATEGORY,
                Map.of(id, json.toString())));
    }

    public static void deleteCategory(ResourceLocation id) {
        PacketDistributor.sendToServer(new EditorActionPayload(EditorActionPayload.Action.DELETE_CATEGORY,
                Map.of(id, "")));
    }

    /** The configured save namespace, validated and defaulted. */
    public static String namespace() {
        // Lowercased before validation, so "MyPack" becomes "mypack". An invalid value falls back
        // to "custom".
        String ns = ResearchConfig.EDITOR_NAMESPACE.get().toLowerCase(Locale.ROOT);
        return ResourceLocation.isValidNamespace(ns) ? ns : "custom";
    }

    /** Slug for a research path component. */
    public static String slug(String title) {
        // Runs of other characters become a single underscore, and leading and trailing
        // underscores are trimmed. E.g. "Iron Tools!" gives "iron_tools"; "!!!" gives "research".
        String s = title.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_]+", "_")
                .replaceAll("^_+|_+$", "");
        return s.isEmpty() ? "research" : s;
    }

    /** A fresh research id under the configured namespace, suffixed if the slug collides. */
    public static ResourceLocation uniqueResearchId(String title) {
        String base = slug(title);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace(), base);
        int n = 2;
        // Suffixes start at 2, e.g. iron_tools, iron_tools_2, iron_tools_3. Only ids known to the
        // client registry count as taken.
        while (ResearchRegistry.client().get(id) != null) {
            id = ResourceLocation.fromNamespaceAndPath(namespace(), base + "_" + n++);
        }
        return id;
    }

    /** A fresh category id under the configured namespace, suffixed on collision. */
    public static ResourceLocation uniqueCategoryId(String title) {
        String base = slug(title);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace(), base);
        int n = 2;
        while (ResearchRegistry.client().rawCategories().containsKey(id)) {
            id = ResourceLocation.fromNamespaceAndPath(namespace(), base + "_" + n++);
        }
        return id;
    }

    public static JsonObject position(float x, float y) {
        JsonObject p = new JsonObject();
        p.addProperty("x", x);
        p.addProperty("y", y);
        return p;
    }
}
