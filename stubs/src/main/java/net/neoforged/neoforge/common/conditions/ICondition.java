// Stand-in for NeoForge's ICondition (the game is not available here).
package net.neoforged.neoforge.common.conditions;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.DynamicOps;

import net.neoforged.fml.ModList;

/** A load condition of a data file, read from its {@code "neoforge:conditions"} array. */
public interface ICondition {
    boolean test(IContext context);

    /** True when every condition of the object passes; malformed conditions throw. */
    static boolean conditionsMatched(DynamicOps<JsonElement> ops, JsonObject json) {
        IContext context = ops instanceof ConditionalOps<?> c ? c.getContext() : IContext.EMPTY;
        if (!json.has("neoforge:conditions")) return true;
        for (JsonElement element : json.getAsJsonArray("neoforge:conditions")) {
            if (!parse(element).test(context)) return false;
        }
        return true;
    }

    /** Reads one condition: neoforge:mod_loaded, not, and, or, true or false. */
    static ICondition parse(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        String type = json.get("type").getAsString();
        switch (type) {
            case "neoforge:mod_loaded":
                String modid = json.get("modid").getAsString();
                return context -> ModList.get() != null && ModList.get().isLoaded(modid);
            case "neoforge:not":
                ICondition value = parse(json.get("value"));
                return context -> !value.test(context);
            case "neoforge:and":
            case "neoforge:or":
                List<ICondition> children = new ArrayList<>();
                for (JsonElement child : json.getAsJsonArray("values")) children.add(parse(child));
                boolean and = type.equals("neoforge:and");
                return context -> and ? children.stream().allMatch(c -> c.test(context)) : children.stream().anyMatch(c -> c.test(context));
            case "neoforge:true":
                return context -> true;
            case "neoforge:false":
                return context -> false;
            // Other NeoForge types, such as neoforge:item_exists and neoforge:tag_empty, are
            // unknown here and throw.
            default:
                throw new JsonParseException("Unknown condition type " + type);
        }
    }

    /** What conditions may ask about the data being loaded. */
    interface IContext {
        IContext EMPTY = new IContext() {
        };
    }
}
