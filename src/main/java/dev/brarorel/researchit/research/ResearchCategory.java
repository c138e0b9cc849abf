/*
 * Parses and represents one tab of the research tree. parse reads a category JSON and applies a
 * default for each missing field, fallback builds a category for ids that research refer to but no
 * file declares, and parseColor turns colour strings into ARGB ints.
 */
package dev.brarorel.researchit.research;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A tab of the research tree, parsed from
 * {@code data/<ns>/researchit/categories/<id>.json}.
 */
public record ResearchCategory(
        ResourceLocation id,
        Component title,
        Component description,
        ItemStack icon,
        int order,
        int color,
        @Nullable ResourceLocation background,
        JsonObject json) {

    /** Category used for research that declare no {@code category}. */
    public static final ResourceLocation DEFAULT_ID =
            ResourceLocation.fromNamespaceAndPath("researchit", "general");

    public static ResearchCategory parse(ResourceLocation id, JsonObject json) {
        Component title = JsonUtil.component(json, "title", Component.literal(id.getPath()));
        Component desc = JsonUtil.component(json, "description", Component.empty());
        // An icon that fails to parse is replaced by the fallback icon in safeIcon, instead of
        // failing the whole category.
        ItemStack icon =
                json.has("icon") ? safeIcon(json) : JsonUtil.fallbackIcon();
        int order = JsonUtil.getInt(json, "order", 100);
        // The default colour string parses to 0xFF39D5FF, the same value that parseColor and
        // fallback use on their own.
        int color = parseColor(JsonUtil.string(json, "color", "#39D5FF"));
        // tryParse yields null for an invalid id, which leaves the background unset rather than
        // failing the category.
        ResourceLocation bg = json.has("background")
                ? ResourceLocation.tryParse(json.get("background").getAsString()) : null;
        return new ResearchCategory(id, title, desc, icon, order, color, bg, json);
    }

    /** A default category synthesized for ids referenced by research but never declared.*/
    public static ResearchCategory fallback(ResourceLocation id) {
        // The title falls back to the path with its first letter upper-cased and underscores
        // turned into spaces, so redstone_things becomes Redstone things. Order 1000 sorts it
        // after categories that keep the default order of 100.
        return new ResearchCategory(id,
                Component.translatableWithFallback("researchit.category." + id.getNamespace() + "." + id.getPath(),
                        id.getPath().substring(0, 1).toUpperCase()
                                + id.getPath().substring(1).replace('_', ' ')),
                Component.empty(),
                JsonUtil.fallbackIcon(), 1000, 0xFF39D5FF, null, new JsonObject());
    }

    private static ItemStack safeIcon(JsonObject json) {
        try {
            return JsonUtil.itemStack(json.get("icon"));
        } catch (Exception e) {
            return JsonUtil.fallbackIcon();
        }
    }

    /** Accepts {@code #RRGGBB} or {@code #AARRGGBB} / {@code 0xAARRGGBB}. */
    public static int parseColor(String s) {
        String v = s.trim();
        if (v.startsWith("#")) {
            v = v.substring(1);
        }
        if (v.startsWith("0x")) {
            v = v.substring(2);
        }
        long c;
        try {
            c = Long.parseLong(v, 16);
            // Six or fewer hex digits get an opaque alpha: #39D5FF becomes 0xFF39D5FF, while
            // #80FF0000 keeps its 0x80 alpha.
            if (v.length() <= 6) {
                c |= 0xFF000000L;
            }
        } catch (NumberFormatException e) {
            return 0xFF39D5FF;
        }
        // Keeps the low 32 bits, so 8-digit values above 0x7FFFFFFF become negative ints that
        // still carry the intended ARGB bits.
        return (int) c;
    }

    @Nullable
    public ResourceLocation background() {
        return background;
    }
}
