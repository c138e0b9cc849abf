/*
 * Lets permitted players edit researches and categories in game. Each save or delete writes JSON
 * into a datapack kept in the world's datapacks folder, then updates the server registry and
 * pushes the change to online players. file() maps an id to its path inside that pack, and
 * packRoot() creates the pack on first use. A delete removes the editor's own file when no other
 * pack supplies the id; otherwise it writes, in its place, a file carrying an always-false
 * NeoForge condition. Research edits are diffed against the previous registry, so lock data is
 * invalidated only when unlocks change.
 */
package dev.brarorel.researchit.editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.lock.LockRegistry;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchCategory;
import dev.brarorel.researchit.research.ResearchParser;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.storage.LevelResource;

public final class EditorService {

    /**
     * Folder name under the world's datapacks directory, and the base of PACK_ID.
     */
    public static final String PACK_DIR = "researchit_editor";
    // The repository id Minecraft derives from the directory under the datapacks folder.
    public static final String PACK_ID = "file/" + PACK_DIR;

    /**
     * Pretty printing keeps the written files readable, and with HTML escaping off, characters
     * such as '<', '>' and '&' are written as they are rather than as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Static and never reset, so the note in noteEditorPack is logged at most once per server
     * process.
     */
    private static boolean loggedPackNote;

    private EditorService() {
    }

    public static boolean canEdit(ServerPlayer player) {
        // Requires permission level 2 or higher.
        return player.hasPermissions(2);
    }

    private static Path packRoot(MinecraftServer server) throws IOException {
        Path root = server.getWorldPath(LevelResource.DATAPACK_DIR).resolve(PACK_DIR);
        Path meta = root.resolve("pack.mcmeta");
        // Creation runs only when pack.mcmeta is missing, so an existing one is left untouched;
        // the directories are made first because writeString needs the parent to exist.
        if (!Files.exists(meta)) {
            Files.createDirectories(root);
            Files.writeString(meta, """
                    {
                      "pack": {
                        "pack_format": 48,
                        "description": "Research It: in-game editor"
                      }
                    }
                    """, StandardCharsets.UTF_8);
        }
        return root;
    }

    private static Path file(MinecraftServer server, String folder, ResourceLocation id) throws IOException {
        Path data = packRoot(server).resolve("data").normalize();
        Path dir = data.resolve(id.getNamespace()).resolve("researchit").resolve(folder).normalize();
        // Example: an id path of '../../x' gives dir/../../x.json, which normalizes to
        // data/<namespace>/x.json; that lies outside dir, so it is rejected below.
        Path path = dir.resolve(id.getPath() + ".json").normalize();
        // An id's namespace and path may hold '..': the file stays in its folder of the pack.
        if (!dir.startsWith(data) || !path.startsWith(dir)) {
            throw new IOException("Not a valid id for a file: " + id);
        }
        return path;
    }

    private static void write(Path path, JsonObject json) throws IOException {
        Files.createDirectories(path.getParent());
        Files.writeString(path, GSON.toJson(json), StandardCharsets.UTF_8);
    }

    /** True when the JSON currently backing this id comes only from the editor pack. */
    private static boolean onlyFromEditor(MinecraftServer server, String folder, ResourceLocation id) {
        // The resource manager knows the file as data/<namespace>/researchit/<folder>/<path>.json,
        // the same place file() writes to.
        ResourceLocation loc = id.withPath("researchit/" + folder + "/" + id.getPath() + ".json");
        List<Resource> stack = server.getResourceManager().getResourceStack(loc);
        // An empty stack, meaning no pack currently supplies the id, also counts as editor-only,
        // so a delete then removes the file rather than writing a disable file.
        for (Resource r : stack) {
            if (!r.sourcePackId().equals(PACK_ID)) {
                return false;
            }
        }
        return true;
    }

    /** Validates and persists researches, then applies them live. Returns an error message or null. */
    public static Component saveResearch(ServerPlayer player, Map<ResourceLocation, String> entries) {
        MinecraftServer server = player.server;
        // Edits go into a copy of the current registry map, and applyResearch installs that copy
        // whole.
        Map<ResourceLocation, Research> map = new LinkedHashMap<>(ResearchRegistry.server().map());
        try {
            for (Map.Entry<ResourceLocation, String> e : entries.entrySet()) {
                JsonObject json = JsonParser.parseString(e.getValue()).getAsJsonObject();
                // Stripping conditions makes the saved file load unconditionally. Because it
                // overwrites the same path, it also replaces any disable file left by an earlier
                // delete.
                json.remove("neoforge:conditions");
                // Parsing before writing keeps JSON that fails validation off disk. The parser
                // receives a copy, so the object written is the submitted one minus its
                // conditions.
                Research parsed = ResearchParser.parse(e.getKey(), json.deepCopy());
                write(file(server, "research", e.getKey()), json);
                map.put(e.getKey(), parsed);
            }
        } catch (Exception ex) {
            applyResearch(server, map); // the entries written before the failing one are live too
            return Component.translatable("researchit.editor.error", String.valueOf(ex.getMessage()));
        }
        applyResearch(server, map);
        return null;
    }

    /** Removes a research from the editor pack; if it came from a datapack too, writes a disable file. */
    public static Component deleteResearch(ServerPlayer player, ResourceLocation id) {
        MinecraftServer server = player.server;
        try {
            Path path = file(server, "research", id);
            if (onlyFromEditor(server, "research", id)) {
                Files.deleteIfExists(path);
            } else {
                write(path, disabled());
            }
        } catch (IOException ex) {
            return Component.translatable("researchit.editor.error", ex.getMessage());
        }
        // The registry is updated even when the file step changed nothing, such as deleteIfExists
        // on a missing file.
        Map<ResourceLocation, Research> map = new LinkedHashMap<>(ResearchRegistry.server().map());
        map.remove(id);
        applyResearch(server, map);
        return null;
    }

    public static Component saveCategory(ServerPlayer player, ResourceLocation id, String jsonText) {
        MinecraftServer server = player.server;
        try {
            JsonObject json = JsonParser.parseString(jsonText).getAsJsonObject();
            json.remove("neoforge:conditions");
            ResearchCategory parsed = ResearchCategory.parse(id, json); // validates
            // The file is written only after parsing succeeds, and the registry changes only after
            // the write succeeds, so a parse or write failure leaves both as they were.
            write(file(server, "categories", id), json);
            Map<ResourceLocation, ResearchCategory> cats = new LinkedHashMap<>(ResearchRegistry.server().rawCategories());
            cats.put(id, parsed);
            ResearchRegistry.server().setCategories(cats);
        } catch (Exception ex) {
            return Component.translatable("researchit.editor.error", String.valueOf(ex.getMessage()));
        }
        // Reached only on success; the error path returns before any resync.
        applyCategory(server, id);
        return null;
    }

    public static Component deleteCategory(ServerPlayer player, ResourceLocation id) {
        MinecraftServer server = player.server;
        try {
            Path path = file(server, "categories", id);
            if (onlyFromEditor(server, "categories", id)) {
                Files.deleteIfExists(path);
            } else {
                write(path, disabled());
            }
        } catch (IOException ex) {
            return Component.translatable("researchit.editor.error", ex.getMessage());
        }
        Map<ResourceLocation, ResearchCategory> cats = new LinkedHashMap<>(ResearchRegistry.server().rawCategories());
        cats.remove(id);
        ResearchRegistry.server().setCategories(cats);
        applyCategory(server, id);
        return null;
    }

    /** A NeoForge condition that always fails, used to disable a datapack file without deleting it. */
    private static JsonObject disabled() {
        JsonObject o = new JsonObject();
        JsonArray conds = new JsonArray();
        JsonObject cond = new JsonObject();
        cond.addProperty("type", "neoforge:false");
        conds.add(cond);
        o.add("neoforge:conditions", conds);
        return o;
    }

    private static void applyResearch(MinecraftServer server, Map<ResourceLocation, Research> map) {
        // before is read ahead of setResearches, so the loop below compares the previous entries
        // with the installed ones.
        Map<ResourceLocation, Research> before = ResearchRegistry.server().map();
        ResearchRegistry.server().setResearches(map);
        Map<ResourceLocation, Research> after = ResearchRegistry.server().map();

        Set<ResourceLocation> changed = new LinkedHashSet<>();
        boolean locksChanged = false;
        Set<ResourceLocation> ids = new LinkedHashSet<>(before.keySet());
        ids.addAll(after.keySet());
        for (ResourceLocation id : ids) {
            Research old = before.get(id);
            Research now = after.get(id);
            // This is a reference comparison. An id counts as changed when its Research object
            // differs, which includes added ids (old is null) and removed ids (now is null). For
            // example, saving one research puts a newly parsed object under its id, while ids
            // copied over from the registry map keep their object.
            if (old == now) {
                continue;
            }
            changed.add(id);
            if (!Research.sameUnlocks(old, now)) {
                locksChanged = true;
            }
        }
        // Lock data is invalidated only when some changed research's unlocks differ, so edits that
        // leave unlocks alone keep it in place.
        if (locksChanged) {
            LockRegistry.server().invalidate();
        }
        noteEditorPack(server);
        ResearchProgress.syncDefinitionChanges(server, changed, List.of());
        // After the definition changes are sent, each online player is also resynced individually.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ResearchProgress.syncTo(p, false);
        }
    }

    private static void applyCategory(MinecraftServer server, ResourceLocation id) {
        noteEditorPack(server);
        ResearchProgress.syncDefinitionChanges(server, List.of(), List.of(id));
    }

    private static void noteEditorPack(MinecraftServer server) {
        // Logged only while the pack is not yet among the selected packs, and at most once because
        // of loggedPackNote.
        if (!server.getPackRepository().getSelectedIds().contains(PACK_ID) && !loggedPackNote) {
            loggedPackNote = true;
            ResearchIt.LOGGER.info("Research It editor datapack created; it is enabled automatically on the next /reload or world load");
        }
    }
}
