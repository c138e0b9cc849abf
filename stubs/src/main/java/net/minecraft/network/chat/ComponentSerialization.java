// Stand-in for Minecraft's ComponentSerialization (the game is not available here).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

/**
 * Text components sent as JSON text: {@code text} or {@code translate} + {@code with} + {@code fallback},
 * {@code color}, {@code bold}, {@code italic}, {@code extra}.
 */
public final class ComponentSerialization {
    private static final StreamCodec<ByteBuf, Component> JSON_STREAM_CODEC = ByteBufCodecs.stringUtf8(262144)
            .map(s -> fromJson(JsonParser.parseString(s)), c -> toJson(c).toString());

    /**
     * Sends the component as JSON text; Minecraft's trusted codec writes it as an NBT tag instead.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = JSON_STREAM_CODEC.cast();

    private static JsonElement toJson(Component component) {
        JsonObject o = new JsonObject();
        ComponentContents contents = component.getContents();
        if (contents instanceof TranslatableContents t) {
            o.addProperty("translate", t.getKey());
            if (t.getFallback() != null) {
                o.addProperty("fallback", t.getFallback());
            }
            if (t.getArgs().length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : t.getArgs()) {
                    if (arg instanceof Component c) {
                        with.add(toJson(c));
                    } else if (arg instanceof Number n) {
                        with.add(n);
                    } else if (arg instanceof Boolean b) {
                        with.add(b);
                    } else {
                        with.add(String.valueOf(arg));
                    }
                }
                o.add("with", with);
            }
        } else if (contents instanceof PlainTextContents p) {
            o.addProperty("text", p.text());
        } else {
            // Other contents become empty text, where Minecraft writes keybind, score, selector
            // and NBT contents in their own fields.
            o.addProperty("text", "");
        }
        Style s = component.getStyle();
        if (s.getColor() != null) {
            o.addProperty("color", s.getColor().serialize());
        }
        putBool(o, "bold", s.boldRaw());
        putBool(o, "italic", s.italicRaw());
        if (!component.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : component.getSiblings()) {
                extra.add(toJson(sibling));
            }
            o.add("extra", extra);
        }
        return o;
    }

    private static void putBool(JsonObject o, String key, Boolean value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    private static MutableComponent fromJson(JsonElement json) {
        // Only a JSON object is accepted; Minecraft also reads a bare string as literal text and
        // an array as its first component with the rest appended.
        JsonObject o = json.getAsJsonObject();
        MutableComponent out;
        if (o.has("translate")) {
            String key = o.get("translate").getAsString();
            String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
            List<Object> args = new ArrayList<>();
            if (o.has("with")) {
                for (JsonElement e : o.getAsJsonArray("with")) {
                    if (e.isJsonPrimitive()) {
                        JsonPrimitive p = e.getAsJsonPrimitive();
                        args.add(p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString());
                    } else {
                        args.add(fromJson(e));
                    }
                }
            }
            out = fallback != null ? Component.translatableWithFallback(key, fallback, args.toArray())
                    : Component.translatable(key, args.toArray());
        } else {
            out = Component.literal(o.get("text").getAsString());
        }
        Style style = Style.EMPTY;
        if (o.has("color")) {
            String c = o.get("color").getAsString();
            style = style.withColor(TextColor.parseColor(c).getOrThrow(JsonParseException::new));
        }
        if (o.has("bold")) {
            style = style.withBold(o.get("bold").getAsBoolean());
        }
        if (o.has("italic")) {
            style = style.withItalic(o.get("italic").getAsBoolean());
        }
        out.setStyle(style);
        if (o.has("extra")) {
            for (JsonElement e : o.getAsJsonArray("extra")) {
                out.append(fromJson(e));
            }
        }
        return out;
    }
}
