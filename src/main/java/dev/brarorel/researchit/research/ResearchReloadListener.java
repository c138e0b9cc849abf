/*
 * Loads category and research JSON from data packs into the server ResearchRegistry on each
 * reload. The shared base parses files with a lenient Gson, then filters each object by its
 * required_mods list and any neoforge:conditions block before a subclass parses it. Categories
 * replaces the registry's category map. Researches parses every research, installs the set,
 * invalidates the server LockRegistry and logs counts. A file that fails to parse is logged and
 * left out without stopping the others.
 */
package dev.brarorel.researchit.research;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.lock.LockRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.common.conditions.ConditionalOps;
import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Abstract reload listener that filters JSON by required mods and conditions.
 */
public abstract class ResearchReloadListener extends SimpleJsonResourceReloadListener {

    /**
     * Lenient mode lets Gson accept relaxed syntax such as comments and unquoted names.
     */
    private static final Gson GSON = new GsonBuilder().setLenient().create();

    private final ICondition.IContext conditionContext;
    private final RegistryAccess registryAccess;

    protected ResearchReloadListener(String dir, ICondition.IContext conditionContext, RegistryAccess registryAccess) {
        super(GSON, dir);
        this.conditionContext = conditionContext;
        this.registryAccess = registryAccess;
    }

    /**
     * @return {@code true} if the file should be loaded, {@code false} if filtered out.
     */
    protected boolean shouldLoad(ResourceLocation id, JsonObject json) {
        // required_mods check
        for (String mod : JsonUtil.stringList(json, "required_mods")) {
            // Every listed mod must be loaded; an absent or empty list passes this check.
            if (!ResearchIt.isModLoaded(mod)) {
                return false;
            }
        }
        // neoforge:conditions check
        if (json.has("neoforge:conditions")) {
            try {
                // Conditions are evaluated with registry-aware ops, so conditions that consult
                // registries can resolve their entries.
                ConditionalOps<JsonElement> ops = new ConditionalOps<>(
                        RegistryOps.create(JsonOps.INSTANCE, registryAccess),
                        conditionContext
                );
                return ICondition.conditionsMatched(ops, json);
            } catch (Exception e) {
                // A malformed conditions block excludes the file rather than loading it without
                // conditions.
                ResearchIt.LOGGER.error("Invalid conditions in {}: {}", id, e.getMessage());
                return false;
            }
        }
        return true;
    }

    public static final class Categories extends ResearchReloadListener {
        public Categories(ICondition.IContext ctx, RegistryAccess access) {
            super("researchit/categories", ctx, access);
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
            Map<ResourceLocation, ResearchCategory> out = new LinkedHashMap<>();
            files.forEach((id, el) -> {
                try {
                    JsonObject json = el.getAsJsonObject();
                    // A filtered file is dropped silently. A non-object file throws in
                    // getAsJsonObject and is logged below.
                    if (!shouldLoad(id, json)) return;
                    out.put(id, ResearchCategory.parse(id, json));
                } catch (Exception e) {
                    ResearchIt.LOGGER.error("Failed to load research category {}: {}", id, e.getMessage());
                }
            });
            // Replaces the whole category map, so a category removed from the packs disappears on
            // reload.
            ResearchRegistry.server().setCategories(out);
        }
    }

    public static final class Researches extends ResearchReloadListener {
        public Researches(ICondition.IContext ctx, RegistryAccess access) {
            super("researchit/research", ctx, access);
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
            Map<ResourceLocation, Research> out = new LinkedHashMap<>();
            int skipped = 0;

            for (Map.Entry<ResourceLocation, JsonElement> e : files.entrySet()) {
                ResourceLocation id = e.getKey();
                try {
                    JsonObject json = e.getValue().getAsJsonObject();
                    if (!shouldLoad(id, json)) {
                        // Counts only files filtered out by conditions; parse failures are logged
                        // but not counted here.
                        skipped++;
                        continue;
                    }
                    out.put(id, ResearchParser.parse(id, json));
                } catch (Exception ex) {
                    ResearchIt.LOGGER.error("Failed to load research {}: {}", id, ex.getMessage());
                }
            }

            ResearchRegistry.server().setResearches(out);
            // Runs only after the new research set has been installed.
            LockRegistry.server().invalidate();
            // The category count comes from categories(), which counts only categories that
            // contain research, including synthesized fallbacks.
            ResearchIt.LOGGER.info(
                    "Loaded {} research ({} skipped by conditions) in {} categories",
                    ResearchRegistry.server().size(),
                    skipped,
                    ResearchRegistry.server().categories().size());
        }
    }
}
