// Stand-in for Minecraft's ServerAdvancementManager (the game is not available here).
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.LoggerFactory;

/** The advancements of the selected data packs ({@code data/<ns>/advancement/**.json}). */
public class ServerAdvancementManager extends SimpleJsonResourceReloadListener {
    private Map<ResourceLocation, AdvancementHolder> advancements = Map.of();

    public ServerAdvancementManager() {
        super(new Gson(), "advancement");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, AdvancementHolder> out = new HashMap<>();
        files.forEach((id, json) -> {
            try {
                out.put(id, new AdvancementHolder(id, Advancement.fromJson(json.getAsJsonObject())));
            } catch (RuntimeException e) {
                LoggerFactory.getLogger("ServerAdvancementManager")
                        .error("Parsing error loading custom advancement {}: {}", id, e.getMessage());
            }
        });
        // Unlike the game, no advancement tree is built from the parents and no criteria are
        // validated; the map is simply replaced.
        advancements = out;
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}
