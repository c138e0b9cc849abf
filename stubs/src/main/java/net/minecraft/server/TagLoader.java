// Stand-in for Minecraft's tag loading (the game is not available here).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads {@code data/<ns>/tags/<registry>/**.json} (registry {@code minecraft:item} is folder
 * {@code tags/item}, {@code mod:thing} is {@code tags/mod/thing}) for every built-in registry and binds
 * the tags: {@code replace}, plain ids, {@code #tag} references and {@code {"id", "required"}} entries.
 * A tag with a missing required entry is dropped, as in the game.
 */
public final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("TagLoader");

    private TagLoader() {
    }

    /** An entry of a tag file: an id, or {@code #} and a tag id. */
    private record Entry(String id, boolean required) {
    }

    public static void loadAll(ResourceManager manager) {
        // This covers only the built-in registries, so tags of data-pack registries such as biomes
        // are never loaded, unlike in the game.
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            load(manager, registry);
        }
    }

    private static <T> void load(ResourceManager manager, Registry<T> registry) {
        ResourceLocation key = registry.key().location();
        String dir = key.getNamespace().equals("minecraft") ? "tags/" + key.getPath()
                : "tags/" + key.getNamespace() + "/" + key.getPath();
        Map<ResourceLocation, List<Entry>> raw = new LinkedHashMap<>();
        manager.listResourceStacks(dir, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath();
            ResourceLocation id = file.withPath(path.substring(dir.length() + 1, path.length() - ".json".length()));
            List<Entry> entries = new ArrayList<>();
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        entries.clear();
                    }
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        if (!value.isJsonObject()) {
                            entries.add(new Entry(value.getAsString(), true));
                            continue;
                        }
                        JsonObject o = value.getAsJsonObject();
                        boolean required = !o.has("required") || o.get("required").getAsBoolean();
                        entries.add(new Entry(o.get("id").getAsString(), required));
                    }
                } catch (IOException | RuntimeException e) {
                    LOGGER.error("Couldn't read tag list {} from {} in data pack {}", id, file,
                            resource.sourcePackId(), e);
                }
            }
            raw.put(id, entries);
        });
        Map<ResourceLocation, List<T>> resolved = new HashMap<>();
        Map<TagKey<T>, List<T>> bound = new LinkedHashMap<>();
        for (ResourceLocation id : raw.keySet()) {
            List<T> values = resolve(registry, id, raw, resolved, new HashSet<>());
            if (values != null) {
                bound.put(TagKey.create(registry.key(), id), values);
            }
        }
        registry.bindTags(bound);
    }

    /** The values of a tag, or null when it cannot be built (unknown, a missing required entry, a cycle). */
    private static <T> List<T> resolve(Registry<T> registry, ResourceLocation id, Map<ResourceLocation, List<Entry>> raw,
            Map<ResourceLocation, List<T>> resolved, Set<ResourceLocation> visiting) {
        if (resolved.containsKey(id)) {
            return resolved.get(id);
        }
        if (!raw.containsKey(id) || !visiting.add(id)) {
            return null;
        }
        Set<T> out = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>();
        for (Entry entry : raw.get(id)) {
            boolean tag = entry.id().startsWith("#");
            ResourceLocation ref = ResourceLocation.tryParse(tag ? entry.id().substring(1) : entry.id());
            List<T> found = ref == null ? null : tag ? resolve(registry, ref, raw, resolved, visiting)
                    : registry.containsKey(ref) ? List.of(registry.getValueOrNull(ref)) : null;
            if (found != null) {
                out.addAll(found);
            } else if (entry.required()) {
                missing.add(entry.id());
            }
        }
        visiting.remove(id);
        if (!missing.isEmpty()) {
            LOGGER.error("Couldn't load tag {} of {} as it is missing following references: {}", id,
                    registry.key().location(), String.join(", ", missing));
        }
        List<T> list = missing.isEmpty() ? new ArrayList<>(out) : null;
        resolved.put(id, list);
        return list;
    }
}
