/*
 * Converts one research JSON object into a Research, applying defaults field by field and
 * resolving requirement and unlock entries through the type registries in ResearchItAPI. parse
 * canonicalises the scope inside the JSON it is given, then stores that same object in the result.
 * Requirement and unlock failures are rethrown with their array index in the message, and a bad
 * icon is tolerated, but reward parsing errors propagate unchanged. enumOf and prettify are small
 * helpers for lenient enum names and readable fallback titles.
 */
package dev.brarorel.researchit.research;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.api.ResearchItAPI;
import dev.brarorel.researchit.api.ResearchScope;
import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.unlock.Unlock;
import dev.brarorel.researchit.api.unlock.UnlockType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Turns a research JSON object into a {@link Research}, or throws a
 * {@link JsonParseException} with a message that names the exact problem
 * (including the requirement/unlock index) so pack authors know where to look.
 */
public final class ResearchParser {

    private ResearchParser() {
    }

    public static Research parse(ResourceLocation id, JsonObject json) {
        // The configured default scope is the fallback passed to byName. The following addProperty
        // writes into the caller's JSON object, which becomes Research.json, so later reads see
        // the canonical name rather than the spelling the pack used.
        ResearchScope scope = ResearchScope.byName(
                JsonUtil.string(json, "scope", ""), ResearchConfig.DEFAULT_SCOPE.get());
        // Canonicalise the stored scope name.
        json.addProperty("scope", scope.getSerializedName());

        // The untranslated title key is built from the path with slashes as dots. For example,
        // mymod:tech/wires gives research.mymod.tech.wires, with fallback text Wires.
        Component title = JsonUtil.component(json, "title",
                Component.translatableWithFallback(
                        "research." + id.getNamespace() + "." + id.getPath().replace('/', '.'),
                        prettify(id.getPath())));
        Component description = JsonUtil.component(json, "description", Component.empty());

        // Category and dependency ids are both resolved through JsonUtil.rl, with this research's
        // namespace passed as the default.
        ResourceLocation category = json.has("category")
                ? JsonUtil.rl(json.get("category").getAsString(), id.getNamespace())
                : ResearchCategory.DEFAULT_ID;

        List<ResourceLocation> deps = new ArrayList<>();
        for (String s : JsonUtil.stringList(json, "dependencies")) {
            deps.add(JsonUtil.rl(s, id.getNamespace()));
        }

        // The default duration is 600 ticks, which is 30 seconds at the game's 20 ticks per
        // second.
        int time = JsonUtil.timeTicks(json.get("time"), 600);

        Research.Visibility visibility = enumOf(Research.Visibility.class,
                JsonUtil.string(json, "visibility", "visible"), Research.Visibility.VISIBLE);
        // hidden: true overrides any visibility value, including an explicit visible.
        if (JsonUtil.getBool(json, "hidden", false)) {
            visibility = Research.Visibility.HIDDEN;
        }

        Research.Frame frame = enumOf(Research.Frame.class, JsonUtil.string(json, "frame", "normal"),
                Research.Frame.NORMAL);

        // Passed to every requirement parser as its defaultConsume argument.
        boolean consume = JsonUtil.getBool(json, "consume_requirements", true);

        List<Requirement> requirements = new ArrayList<>();
        int index = 0;
        for (JsonElement el : JsonUtil.array(json, "requirements")) {
            try {
                requirements.add(parseRequirement(el.getAsJsonObject(), consume));
            } catch (RuntimeException e) {
                // Wraps the failure with its position: a bad third entry reports requirements[2]:
                // followed by the original message. A non-object element fails in getAsJsonObject
                // and is reported the same way.
                throw new JsonParseException("requirements[" + index + "]: " + e.getMessage(), e);
            }
            index++;
        }

        List<Unlock> unlocks = new ArrayList<>();
        index = 0;
        for (JsonElement el : JsonUtil.array(json, "unlocks")) {
            try {
                // Unlike requirements, unlock entries may also be strings, which parseUnlock
                // expands.
                unlocks.add(parseUnlock(el));
            } catch (RuntimeException e) {
                throw new JsonParseException("unlocks[" + index + "]: " + e.getMessage(), e);
            }
            index++;
        }

        ItemStack icon;
        if (json.has("icon")) {
            try {
                icon = JsonUtil.itemStack(json.get("icon"));
            } catch (RuntimeException e) {
                // A bad icon must not kill the whole research.
                icon = JsonUtil.fallbackIcon();
            }
        } else {
            // An absent icon stays EMPTY so that Research.displayIcon can fall back to the first
            // unlocked item. An unreadable icon gets the fallback icon directly instead.
            icon = ItemStack.EMPTY;
        }

        Float x = null;
        Float y = null;
        // Position is read only when it is an object. A missing x or y inside it becomes 0;
        // without a position object, both stay null.
        if (json.has("position") && json.get("position").isJsonObject()) {
            JsonObject p = json.getAsJsonObject("position");
            x = (float) JsonUtil.getDouble(p, "x", 0.0);
            y = (float) JsonUtil.getDouble(p, "y", 0.0);
        }

        List<ItemStack> rewardItems = new ArrayList<>();
        List<String> rewardCommands = new ArrayList<>();
        int rewardXp = 0;
        if (json.has("rewards") && json.get("rewards").isJsonObject()) {
            JsonObject r = json.getAsJsonObject("rewards");
            for (JsonElement el : JsonUtil.array(r, "items")) {
                // Not wrapped in a try, so a bad reward item aborts the whole research with the
                // exception thrown by itemStack.
                rewardItems.add(JsonUtil.itemStack(el));
            }
            rewardCommands.addAll(JsonUtil.stringList(r, "commands"));
            rewardXp = JsonUtil.getInt(r, "xp", 0);
        }

        // The top-level order becomes the research's sortOrder, defaulting to 0.
        return new Research(id, title, description, icon, category, deps, time, scope, visibility,
                frame, requirements, unlocks, x, y, JsonUtil.getInt(json, "order", 0),
                rewardItems, rewardCommands, rewardXp, json);
    }

    public static Requirement parseRequirement(JsonObject o, boolean defaultConsume) {
        // Bare type names are resolved with researchit as the default namespace before the
        // registry lookup.
        ResourceLocation typeId = JsonUtil.rl(JsonUtil.requireString(o, "type"), "researchit");
        RequirementType type = ResearchItAPI.getRequirementType(typeId);
        if (type == null) {
            throw new JsonParseException("Unknown requirement type '" + typeId
                    + "'. Known: " + ResearchItAPI.requirementTypes());
        }
        return type.parse(o, defaultConsume);
    }

    public static Unlock parseUnlock(JsonElement el) {
        JsonObject o;
        // Shorthand strings become a typed object. @examplemod gives type researchit:mod with mod
        // examplemod, #minecraft:logs gives researchit:item with tag minecraft:logs, and any other
        // string gives researchit:item with item set to that string.
        if (el instanceof JsonPrimitive p) {
            // Shorthand: "@mod", "#tag" or a plain item id.
            String s = p.getAsString();
            o = new JsonObject();
            if (s.startsWith("@")) {
                o.addProperty("type", "researchit:mod");
                o.addProperty("mod", s.substring(1));
            } else if (s.startsWith("#")) {
                o.addProperty("type", "researchit:item");
                o.addProperty("tag", s.substring(1));
            } else {
                o.addProperty("type", "researchit:item");
                o.addProperty("item", s);
            }
        } else {
            o = el.getAsJsonObject();
        }
        ResourceLocation typeId = JsonUtil.rl(JsonUtil.requireString(o, "type"), "researchit");
        UnlockType type = ResearchItAPI.getUnlockType(typeId);
        if (type == null) {
            throw new JsonParseException("Unknown unlock type '" + typeId
                    + "'. Known: " + ResearchItAPI.unlockTypes());
        }
        return type.parse(o);
    }

    public static <E extends Enum<E>> E enumOf(Class<E> cls, String name, E fallback) {
        try {
            // Trims and upper-cases with the root locale, so " major " matches MAJOR regardless of
            // the system locale; unknown names return the fallback.
            return Enum.valueOf(cls, name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** {@code redstone_things} → {@code Redstone Things} for untranslated fallbacks. */
    public static String prettify(String path) {
        // Only the last path segment is used, and both underscores and hyphens start a new
        // capitalised word, so tech/redstone_things gives Redstone Things.
        String last = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : path;
        StringBuilder sb = new StringBuilder();
        boolean upper = true;
        for (char c : last.toCharArray()) {
            if (c == '_' || c == '-') {
                sb.append(' ');
                upper = true;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}
