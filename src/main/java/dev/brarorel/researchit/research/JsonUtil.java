package dev.brarorel.researchit.research;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;

/**
 * Small helpers for reading research, category, requirement and unlock JSON.
 * Errors are {@link JsonParseException}s whose message names the offending key or value.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    // --- primitives ---------------------------------------------------------

    public static String string(JsonObject json, String key, String fallback) {
        JsonElement e = json.get(key);
        // Objects, arrays and JSON null fall back. A number or boolean reads as its text.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : fallback;
    }

    public static String requireString(JsonObject json, String key) {
        JsonElement e = json.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            throw new JsonParseException("Missing string '" + key + "'");
        }
        return e.getAsString();
    }

    public static boolean getBool(JsonObject json, String key, boolean fallback) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsBoolean() : fallback;
    }

    public static int getInt(JsonObject json, String key, int fallback) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : fallback;
    }

    public static long getLong(JsonObject json, String key, long fallback) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsLong() : fallback;
    }

    public static double getDouble(JsonObject json, String key, double fallback) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsDouble() : fallback;
    }

    /** The array under {@code key}; a single value reads as a one-element array, a missing key as empty. */
    public static JsonArray array(JsonObject json, String key) {
        JsonElement e = json.get(key);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        // JSON null counts as missing and gives an empty array.
        if (e != null && !e.isJsonNull()) a.add(e);
        return a;
    }

    /** One string or an array of strings. */
    public static List<String> stringList(JsonObject json, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array(json, key)) {
            // Each element must be a primitive; numbers read as their text.
            out.add(e.getAsString());
        }
        return out;
    }

    /** Ticks as a number, or a duration string: {@code "600"}, {@code "600t"}, {@code "30s"}, {@code "5m"}, {@code "1h"}. */
    public static int timeTicks(JsonElement e, int fallback) {
        if (e == null || e.isJsonNull()) return fallback;
        String s = e.getAsString().trim().toLowerCase(Locale.ROOT);
        // The unit comes from the last character. An empty string maps to ' ', so it has no unit
        // and fails to parse below with a JsonParseException.
        int mul = switch (s.isEmpty() ? ' ' : s.charAt(s.length() - 1)) {
            case 't' -> 1;
            case 's' -> 20;
            case 'm' -> 20 * 60;
            case 'h' -> 20 * 60 * 60;
            default -> 0;
        };
        try {
            // With no unit, the value is a tick count rounded to the nearest tick: "12.6" gives
            // 13.
            if (mul == 0) return (int) Math.round(Double.parseDouble(s));
            // Examples: "30s" gives 30 × 20 = 600, "1.5m" gives 1.5 × 1200 = 1800, "1h" gives
            // 72000.
            return (int) Math.round(Double.parseDouble(s.substring(0, s.length() - 1)) * mul);
        } catch (NumberFormatException ex) {
            throw new JsonParseException("Invalid time '" + e.getAsString() + "'");
        }
    }

    // --- ids and game objects -----------------------------------------------

    /** {@code ns:path}, or {@code path} in {@code defaultNamespace}; a leading {@code #} (a tag) is dropped. */
    public static ResourceLocation rl(String s, String defaultNamespace) {
        // The tag marker is only stripped here; callers check the # themselves to decide between
        // tag and item.
        String bare = s.startsWith("#") ? s.substring(1) : s;
        // Example: "stone" becomes "minecraft:stone" when defaultNamespace is "minecraft".
        String full = bare.indexOf(':') >= 0 ? bare : defaultNamespace + ":" + bare;
        ResourceLocation id = ResourceLocation.tryParse(full);
        // tryParse returns null for characters an id may not hold; this turns that into a parse
        // error naming the input.
        if (id == null) throw new JsonParseException("Invalid id '" + s + "'");
        return id;
    }

    public static Item item(String s) {
        ResourceLocation id = rl(s, "minecraft");
        return BuiltInRegistries.ITEM.getOptional(id)
                .orElseThrow(() -> new JsonParseException("Unknown item '" + id + "'"));
    }

    /** An item id, or an object with {@code id} (or {@code item}) and {@code count}. */
    public static ItemStack itemStack(JsonElement e) {
        if (e.isJsonPrimitive()) return new ItemStack(item(e.getAsString()));
        JsonObject o = e.getAsJsonObject();
        // id wins when both id and item are present; at least one must be a string.
        String id = o.has("id") ? requireString(o, "id") : requireString(o, "item");
        // count defaults to 1.
        return new ItemStack(item(id), getInt(o, "count", 1));
    }

    /** {@code "#tag"}, an item id, or an object with {@code tag} or {@code item}. */
    public static Ingredient ingredient(JsonElement e) {
        // An object with tag is rewritten as "#tag", so both forms share the tag path below.
        String s = e.isJsonPrimitive() ? e.getAsString()
                : e.getAsJsonObject().has("tag") ? "#" + requireString(e.getAsJsonObject(), "tag")
                : requireString(e.getAsJsonObject(), "item");
        // A tag id is not checked against any registry here, while an item id is, through item().
        if (s.startsWith("#")) return Ingredient.of(TagKey.create(Registries.ITEM, rl(s, "minecraft")));
        return Ingredient.of(item(s));
    }

    /** {@code "#tag"}, a fluid id, or an object with {@code tag} or {@code fluid}. */
    public static FluidIngredient fluidIngredient(JsonElement e) {
        String s = e.isJsonPrimitive() ? e.getAsString()
                : e.getAsJsonObject().has("tag") ? "#" + requireString(e.getAsJsonObject(), "tag")
                : requireString(e.getAsJsonObject(), "fluid");
        if (s.startsWith("#")) return FluidIngredient.tag(TagKey.create(Registries.FLUID, rl(s, "minecraft")));
        ResourceLocation id = rl(s, "minecraft");
        // An unknown fluid id fails here, just as item() does for items.
        return FluidIngredient.of(BuiltInRegistries.FLUID.getOptional(id)
                .orElseThrow(() -> new JsonParseException("Unknown fluid '" + id + "'")));
    }

    public static ItemStack fallbackIcon() {
        return new ItemStack(Items.BOOK);
    }

    // --- text ---------------------------------------------------------------

    public static Component component(JsonObject json, String key, Component fallback) {
        JsonElement e = json.get(key);
        // A missing key or JSON null gives the fallback.
        return e == null || e.isJsonNull() ? fallback : component(e);
    }

    /**
     * A plain string is literal text (as the editor writes titles); an object is a text
     * component with {@code text} or {@code translate} (+ {@code with}, {@code fallback})
     * and {@code extra}; an array joins its parts.
     */
    public static Component component(JsonElement e) {
        // A plain string is literal text, never read as a translation key.
        if (e.isJsonPrimitive()) return Component.literal(e.getAsString());
        MutableComponent out;
        if (e.isJsonArray()) {
            // An empty array gives empty text.
            out = Component.empty();
            for (JsonElement part : e.getAsJsonArray()) out.append(component(part));
            return out;
        }
        JsonObject o = e.getAsJsonObject();
        if (o.has("translate")) {
            List<Object> args = new ArrayList<>();
            // Each with argument is itself parsed as a component, so arguments can nest.
            for (JsonElement a : array(o, "with")) args.add(component(a));
            String key = requireString(o, "translate");
            out = o.has("fallback")
                    ? Component.translatableWithFallback(key, requireString(o, "fallback"), args.toArray())
                    : Component.translatable(key, args.toArray());
        } else {
            // With neither translate nor text, the result is empty literal text that extra can
            // still fill.
            out = Component.literal(string(o, "text", ""));
        }
        // extra parts are appended after the main text, for both the literal and the translated
        // form.
        for (JsonElement extra : array(o, "extra")) out.append(component(extra));
        return out;
    }
}
