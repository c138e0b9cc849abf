/*
 * Edits one JSON object inside a shared array in place, laying out a row of widgets per field
 * according to the element's type with its namespace stripped, and re-parsing a deep copy after
 * each change so the header preview shows either the parsed requirement or the exception message.
 * Text boxes write into the element and then reparse, while buttons write and then call
 * rebuildWidgets, which runs init again and lays the rows out from the current JSON. The position
 * in the array is mutable state: delete, move and copy change both the array and the index, and
 * every field accessor reads through json() so it always sees the current element. Closing or
 * deleting hands control back to the parent screen, which holds the same, already mutated array.
 */
package dev.brarorel.researchit.client.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.client.screen.McButton;
import dev.brarorel.researchit.client.screen.McGui;
import dev.brarorel.researchit.research.ResearchParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

import org.jetbrains.annotations.Nullable;

/**
 * Form editor for a single requirement — one row of widgets per field, chosen
 * by the requirement's type. Every field edit re-parses live through
 * {@link ResearchParser#parseRequirement} and the preview row shows the parsed
 * description/tooltip/icon, or the parse error.
 */
public class RequirementEditScreen extends Screen {
    /**
     * W is the panel width; LABEL_X and FIELD_X are horizontal offsets from x0 for field labels
     * and for input widgets.
     */
    private static final int W = 236, LABEL_X = 8, FIELD_X = 64;

    private final Screen parent;
    /**
     * The parent's own array: every edit here is written straight into it, with no working copy
     * and no undo.
     */
    private final JsonArray list;
    /**
     * Not final because move and copy shift which element this screen edits.
     */
    private int index;
    /**
     * Passed to the parser, and used as the default of the consume toggle for item, fluid and xp
     * rows.
     */
    private final boolean defaultConsume;

    /**
     * Panel origin and height, recomputed on every init so they follow window resizes.
     */
    private int x0, y0, h;
    /**
     * After reparse exactly one of error and parsed is non-null.
     */
    private @Nullable Component error;
    private @Nullable Requirement parsed;

    /** label to draw at a known pos each frame (labels aren't widgets). */
    private final List<Label> labels = new ArrayList<>();
    private record Label(Component text, int x, int y) {}

    public RequirementEditScreen(Screen parent, JsonArray list, int index, boolean defaultConsume) {
        super(Component.translatable("researchit.editor.req.title"));
        this.parent = parent;
        this.list = list;
        this.index = index;
        this.defaultConsume = defaultConsume;
    }

    /**
     * Throws if the index is out of range or the element is not a JSON object.
     */
    private JsonObject json() { return list.get(index).getAsJsonObject(); }
    /**
     * For example "minecraft:item" gives "item"; a missing type gives "", which falls to the
     * default branch of every switch.
     */
    private String type() {
        JsonObject o = json();
        String t = o.has("type") ? o.get("type").getAsString() : "";
        int c = t.indexOf(':');
        return c >= 0 ? t.substring(c + 1) : t; // bare key, namespace stripped
    }
    private String str(String key, String def) {
        JsonElement e = json().get(key);
        // Objects and arrays yield the default, so structured values never show up as raw text.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }
    private boolean bool(String key, boolean def) {
        JsonElement e = json().get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsBoolean() : def;
    }

    private void reparse() {
        try {
            // The parser gets a deep copy, so nothing it does to its argument reaches the object
            // being edited.
            parsed = ResearchParser.parseRequirement(json().deepCopy(), defaultConsume);
            error = null;
        } catch (Exception e) {
            parsed = null;
            // String.valueOf keeps a null exception message from failing here; it is shown as the
            // text "null".
            error = Component.literal(String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void init() {
        // init runs again on every rebuildWidgets and resize, so stale labels would otherwise pile
        // up.
        labels.clear();
        x0 = (width - W) / 2;

        // pre-measure height: header, one 16px line per field row, then toolbar
        String t = type();
        // Rows per type, matching the builders below: item has target, amount, source and consume;
        // the world group has five. Block, energy, advancement and unknown types use the default
        // of 2.
        int rows = switch (t) {
            case "item" -> 4;
            case "fluid", "entity", "xp", "resource" -> 3;
            case "world", "dimension", "biome" -> 5;
            default -> 2;
        };
        // Header plus preview take 44px and the toolbar 26px; for item that is 44 + 4*16 + 26 =
        // 134.
        h = 44 + rows * 16 + 26;
        y0 = (height - h) / 2;
        // Rows start 42px down, below the title and the preview slot that spans y0+19 to y0+37.
        int y = y0 + 42;

        switch (t) {
            case "item" -> {
                y = targetRow(y, "item", ItemPickerScreen.Mode.ITEM);
                y = amountRow(y);
                y = sourceRow(y);
                y = consumeRow(y, "consumed", "catalyst", defaultConsume);
            }
            case "block" -> {
                y = targetRow(y, "block", ItemPickerScreen.Mode.BLOCK);
                y = amountRow(y);
            }
            case "fluid" -> {
                y = targetRow(y, "fluid", ItemPickerScreen.Mode.FLUID);
                y = amountRow(y);
                y = consumeRow(y, "consumed", "kept", defaultConsume);
            }
            case "entity" -> {
                y = targetRow(y, "entity", ItemPickerScreen.Mode.ENTITY);
                y = amountRow(y);
                y = consumeRow(y, "sacrificed", "kept", false);
            }
            case "xp" -> {
                y = amountRow(y);
                y = xpUnitRow(y);
                y = consumeRow(y, "consumed", "kept", defaultConsume);
            }
            case "energy", "resource" -> {
                // Only resource has an id row; energy shares the amount and drain rows.
                if (t.equals("resource")) y = textRow(y, "resource", "researchit:energy");
                y = amountRow(y);
                y = modeRow(y);
            }
            case "advancement" -> {
                y = textRow(y, "advancement", "minecraft:story/mine_diamond");
                y = textRow(y, "title", "");
            }
            case "world", "dimension", "biome" -> {
                y = textRow(y, "dimension", "minecraft:the_nether");
                y = textRow(y, "biome", "#minecraft:is_ocean");
                y = worldCycles(y);
                y = heightRow(y);
                y = toggleRow(y, "sky", false);
            }
            default -> y = amountRow(y); // unknown type: generic amount fallback
        }

        // ---- toolbar ----
        int fy = y0 + h - 22;
        // After removal the index no longer points at this requirement, so the screen returns to
        // the parent at once instead of rebuilding.
        addRenderableWidget(new McButton(x0 + 8, fy, 40, 16,
                Component.translatable("researchit.editor.delete"), () -> {
            list.remove(index);
            minecraft.setScreen(parent);
        }));
        // move
        McButton left = addRenderableWidget(new McButton(x0 + 50, fy, 16, 16, Component.literal("◀"), () -> move(-1)));
        // Arrows are disabled at either end; move() also ignores out-of-range targets.
        left.active = index > 0;
        left.setTooltip(Tooltip.create(Component.translatable("researchit.editor.req.move_left")));
        McButton right = addRenderableWidget(new McButton(x0 + 68, fy, 16, 16, Component.literal("▶"), () -> move(1)));
        right.active = index < list.size() - 1;
        right.setTooltip(Tooltip.create(Component.translatable("researchit.editor.req.move_right")));
        // copy: duplicate and stay, so the copy is immediately editable
        var copy = addRenderableWidget(new McButton(x0 + 86, fy, 40, 16,
                Component.translatable("researchit.editor.copy"), () -> {
            // The copy goes directly after the current element: the tail is removed, the copy
            // appended, the tail re-added. E.g. [A,B,C] at index 0 becomes [A,A',B,C] and the
            // index moves to 1, the copy.
            JsonElement c = json().deepCopy();
            List<JsonElement> tail = new ArrayList<>();
            while (list.size() > index + 1) tail.add(list.remove(index + 1));
            list.add(c);
            tail.forEach(list::add);
            index++;
            rebuildWidgets();
        }));
        copy.setTooltip(Tooltip.create(Component.translatable("researchit.editor.req.copy_hint")));
        // Edits are already in the shared array, so Done only needs to leave.
        addRenderableWidget(new McButton(x0 + W - 50, fy, 42, 16, Component.translatable("gui.done"), this::onClose));

        // Reparsed last, after every row is built, so the preview always matches the JSON the rows
        // were built from.
        reparse();
    }

    private void move(int dir) {
        // Swaps the current element with its neighbour, and the index follows it, so the screen
        // keeps editing the same requirement; the rebuild refreshes the arrows' enabled state.
        int to = index + dir;
        if (to < 0 || to >= list.size()) return;
        JsonElement a = list.get(index), b = list.get(to);
        list.set(index, b);
        list.set(to, a);
        index = to;
        rebuildWidgets();
    }

    // ---- row builders (each returns the next y) ----

    private void label(String key, int y) {
        // Labels are only recorded here and drawn in render; y + 3 lines the text up with the
        // 14px-tall widgets.
        labels.add(new Label(Component.translatable("researchit.editor.field." + key), x0 + LABEL_X, y + 3));
    }

    /**
     * The responder writes the field and then reparses without rebuilding, so the box keeps focus
     * and the cursor while typing.
     */
    private EditBox box(int x, int y, int w, String value, Consumer<String> onChange) {
        EditBox b = new EditBox(this.font, x, y, w, 12, Component.empty());
        b.setMaxLength(200);
        b.setValue(value);
        b.setResponder(s -> { onChange.accept(s); reparse(); });
        // Starts the view at the beginning, so long ids show their namespace rather than their
        // tail.
        b.moveCursorToStart(false);
        return addRenderableWidget(b);
    }

    /** Target id: a BLOCK/FLUID/ENTITY/ITEM id — picker's matching mode. */
    private int targetRow(int y, String key, ItemPickerScreen.Mode mode) {
        label("target", y);
        // A non-primitive value, or an item requirement defined only by ingredient or tag, counts
        // as complex and cannot be shown as a single id.
        JsonElement cur = json().get(key);
        // complex selectors (ingredient/tag) can't be expressed as a single id —
        // show them read-only rather than silently flattening to nothing
        boolean complex = (cur != null && !cur.isJsonPrimitive())
                || (key.equals("item") && (json().has("ingredient") || json().has("tag")) && cur == null);
        // A plain value shows as is; otherwise a tag is shown with exactly one leading #, so
        // "minecraft:logs" and "#minecraft:logs" both display as "#minecraft:logs".
        String value = (cur != null && cur.isJsonPrimitive()) ? cur.getAsString()
                : (json().has("tag") ? "#" + json().get("tag").getAsString().replace("#", "") : "");
        // Any keystroke drops tag and ingredient and stores the trimmed text under the key, so an
        // edited tag ends up as a "#..." string under that key.
        var b = box(x0 + FIELD_X, y + 1, 142, value, s -> {
            var o = json();
            o.remove("tag");
            o.remove("ingredient");
            o.addProperty(key, s.trim());
        });
        // Read-only only when the value is complex and there is no text to show; a tag still
        // renders as editable "#..." text.
        if (complex && value.isEmpty()) {
            b.setEditable(false);
            b.setHint(Component.translatable("researchit.editor.field.complex").withStyle(ChatFormatting.DARK_GRAY));
        } else {
            b.setHint(Component.translatable("researchit.editor.field.target_hint").withStyle(ChatFormatting.DARK_GRAY));
        }
        b.setTooltip(Tooltip.create(Component.translatable("researchit.editor.field.target_tip")));
        // The spyglass button opens the picker in the mode for this field.
        var pick = addRenderableWidget(
                new McButton(x0 + W - 26, y, 18, 14, Component.empty(), () -> pick(key, mode))
                        .icon(new ItemStack(Items.SPYGLASS)));
        pick.setTooltip(Tooltip.create(Component.translatable("researchit.editor.field.pick")));
        return y + 16;
    }

    private void pick(String key, ItemPickerScreen.Mode mode) {
        minecraft.setScreen(new ItemPickerScreen(this, mode,
                Component.translatable("researchit.editor.pick." + mode.name().toLowerCase(Locale.ROOT)),
                s -> {
                    // the picker hands us a stack — register the right key for the mode
                    String id = switch (mode) {
                        // A fluid is taken from a bucket's contents and an entity from a spawn
                        // egg; any other stack gives null and the pick is ignored.
                        case FLUID -> s.getItem() instanceof BucketItem bk
                                ? BuiltInRegistries.FLUID.getKey(bk.content).toString() : null;
                        case ENTITY -> s.getItem() instanceof SpawnEggItem egg
                                ? BuiltInRegistries.ENTITY_TYPE.getKey(egg.getType(s)).toString() : null;
                        // Items and blocks both store the item's registry id.
                        default -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString();
                    };
                    if (id == null) return;
                    // replace whatever was there (tag/ingredient) with a plain id
                    var o = json();
                    o.remove("tag");
                    o.remove("ingredient");
                    o.addProperty(key, id);
                    // A rebuild is needed because the text box still holds the old value.
                    rebuildWidgets();
                }));
    }

    private int textRow(int y, String key, String hint) {
        label(key, y);
        var b = box(x0 + FIELD_X, y + 1, W - FIELD_X - 8, str(key, ""), s -> {
            // A blank entry removes the key rather than storing an empty string, keeping optional
            // fields absent.
            if (s.isBlank()) json().remove(key); else json().addProperty(key, s.trim());
        });
        // The hint is only a placeholder and is never written to the JSON.
        if (!hint.isEmpty()) b.setHint(Component.literal(hint).withStyle(ChatFormatting.DARK_GRAY));
        return y + 16;
    }

    /** The field that holds this requirement's magnitude, by type. */
    static String amountKey(JsonObject o) {
        // An existing field wins, in this order; otherwise the type suffix decides. E.g.
        // {"type":"researchit:xp"} gives "levels", but {"type":"fluid","count":5} gives "count".
        for (String k : new String[]{"count", "amount", "levels", "points"}) if (o.has(k)) return k;
        String type = o.has("type") ? o.get("type").getAsString() : "";
        return type.endsWith("fluid") || type.endsWith("energy") || type.endsWith("resource")
                ? "amount" : type.endsWith("xp") ? "levels" : "count";
    }

    /** Parsed magnitude — read from the json, never stored. Defaults to 1. */
    private long amount() {
        JsonObject o = json();
        String k = amountKey(o);
        // Missing or non-numeric values read as 1.
        try { return o.has(k) ? o.get(k).getAsLong() : 1; }
        catch (Exception e) { return 1; }
    }

    /** Amount: a numeric field followed by −/+ steppers and the unit label. */
    private int amountRow(int y) {
        label("amount", y);
        // Typed values are clamped to at least 1: typing 0 stores 1, though the box keeps showing
        // 0 until the next rebuild.
        var b = box(x0 + FIELD_X, y + 1, 70, Long.toString(amount()), s -> {
            if (s.isBlank()) return; // transient empty mid-typing — don't clobber the value
            try { json().add(amountKey(json()), new JsonPrimitive(
                    Math.max(1, Long.parseLong(s.trim())))); } catch (NumberFormatException ignored) {}
        });
        // At most 12 digits and no sign, so parseLong cannot overflow and never sees a negative.
        b.setFilter(s -> s.matches("\\d{0,12}"));
        // The small and big steps only feed the tooltip here; bump picks between them by whether
        // Shift is held.
        long small = ResearchEditorScreen.step(json(), false), big = ResearchEditorScreen.step(json(), true);
        var minus = addRenderableWidget(new McButton(x0 + FIELD_X + 74, y, 16, 14, Component.literal("-"), () -> bump(-1)));
        var plus = addRenderableWidget(new McButton(x0 + FIELD_X + 92, y, 16, 14, Component.literal("+"), () -> bump(1)));
        var tip = Tooltip.create(Component.translatable("researchit.editor.field.step", small, big));
        minus.setTooltip(tip);
        plus.setTooltip(tip);
        // The xp unit follows whether a points field is present.
        String unit = switch (type()) {
            case "fluid" -> "mB";
            case "energy" -> "FE";
            case "xp" -> json().has("points") ? "pts" : "lvl";
            default -> "";
        };
        if (!unit.isEmpty()) labels.add(new Label(Component.literal(unit), x0 + FIELD_X + 112, y + 3));
        return y + 16;
    }

    private void bump(int dir) {
        // Floors at 1: amount 3 with step 5 and minus gives max(1, -2) = 1.
        long v = Math.max(1, amount() + dir * ResearchEditorScreen.step(json(), hasShiftDown()));
        // Rebuild so the amount box shows the new value.
        json().add(amountKey(json()), new JsonPrimitive(v));
        rebuildWidgets();
    }

    private int sourceRow(int y) {
        label("source", y);
        // Lowercased before matching; an unrecognised value leaves i at 0, so the next click sets
        // "station".
        String cur = str("source", "any").toLowerCase(Locale.ROOT);
        String[] values = {"any", "station", "pedestal"};
        var b = addRenderableWidget(new McButton(x0 + FIELD_X, y, W - FIELD_X - 8, 14,
                Component.translatable("researchit.editor.source." + cur), () -> {
            int i = 0;
            for (int k = 0; k < values.length; k++) if (values[k].equals(cur)) i = k;
            var next = values[(i + 1) % values.length];
            // "any" is the default and is stored by removing the key.
            if (next.equals("any")) json().remove("source"); else json().addProperty("source", next);
            rebuildWidgets();
        }));
        b.setTooltip(Tooltip.create(Component.translatable("researchit.editor.source." + cur + ".tip")));
        return y + 16;
    }

    private int consumeRow(int y, String onKey, String offKey, boolean def) {
        label("mode", y);
        // The consume key is written only when it differs from this row's default; entity rows
        // pass false regardless of defaultConsume.
        boolean consume = bool("consume", def);
        String key = consume ? onKey : offKey;
        var b = addRenderableWidget(new McButton(x0 + FIELD_X, y, W - FIELD_X - 8, 14,
                Component.translatable("researchit.editor.consume." + key), () -> {
            boolean next = !consume;
            if (next == def) json().remove("consume"); else json().addProperty("consume", next);
            rebuildWidgets();
        }));
        b.setTooltip(Tooltip.create(Component.translatable("researchit.editor.consume." + key + ".tip")));
        return y + 16;
    }

    private int xpUnitRow(int y) {
        label("unit", y);
        // Flips between levels and points, keeping the number unchanged: {"levels":5} becomes
        // {"points":5}. Any amount key is dropped too, so only one magnitude field remains.
        boolean points = json().has("points");
        addRenderableWidget(new McButton(x0 + FIELD_X, y, W - FIELD_X - 8, 14,
                Component.translatable(points ? "researchit.editor.xp.points" : "researchit.editor.xp.levels"), () -> {
            long v = amount();
            var o = json();
            o.remove("levels");
            o.remove("points");
            o.remove("amount");
            o.addProperty(points ? "levels" : "points", v);
            rebuildWidgets();
        }));
        return y + 16;
    }

    private int modeRow(int y) {
        label("drain", y);
        // Same cycling as the source row; "continuous" is the default and is stored by removing
        // the key.
        String cur = str("mode", "continuous").toLowerCase(Locale.ROOT);
        String[] values = {"continuous", "upfront", "sustained"};
        var b = addRenderableWidget(new McButton(x0 + FIELD_X, y, W - FIELD_X - 8, 14,
                Component.translatable("researchit.editor.drain." + cur), () -> {
            int i = 0;
            for (int k = 0; k < values.length; k++) if (values[k].equals(cur)) i = k;
            var next = values[(i + 1) % values.length];
            if (next.equals("continuous")) json().remove("mode"); else json().addProperty("mode", next);
            rebuildWidgets();
        }));
        b.setTooltip(Tooltip.create(Component.translatable("researchit.editor.drain." + cur + ".tip")));
        return y + 16;
    }

    private int worldCycles(int y) {
        label("time", y);
        // Two side-by-side buttons with a 2px gap: (236 - 64 - 8 - 2) / 2 = 81px each.
        int w = (W - FIELD_X - 8 - 2) / 2;
        // These values go into the lang keys as stored, without the lowercasing the source and
        // drain rows apply.
        String time = str("time", "any"), weather = str("weather", "any");
        addRenderableWidget(new McButton(x0 + FIELD_X, y, w, 14,
                Component.translatable("researchit.editor.time." + time),
                () -> cycleOptional("time", new String[]{"any", "day", "night"})));
        addRenderableWidget(new McButton(x0 + FIELD_X + w + 2, y, w, 14,
                Component.translatable("researchit.editor.weather." + weather),
                () -> cycleOptional("weather", new String[]{"any", "clear", "rain", "thunder"})));
        return y + 16;
    }

    private void cycleOptional(String key, String[] values) {
        // Reads the current value at click time, and an unknown value restarts the cycle at the
        // second entry.
        String cur = str(key, "any");
        int i = 0;
        for (int k = 0; k < values.length; k++) if (values[k].equals(cur)) i = k;
        var next = values[(i + 1) % values.length];
        if (next.equals("any")) json().remove(key); else json().addProperty(key, next);
        rebuildWidgets();
    }

    private int heightRow(int y) {
        label("height", y);
        int w = (W - FIELD_X - 8 - 2) / 2;
        var min = box(x0 + FIELD_X, y + 1, w, str("min_y", ""), s -> intField("min_y", s));
        min.setHint(Component.translatable("researchit.editor.field.min_y").withStyle(ChatFormatting.DARK_GRAY));
        // Optional minus sign and up to four digits, so parseInt cannot overflow; a lone "-" fails
        // to parse and removes the key.
        min.setFilter(s -> s.matches("-?\\d{0,4}"));
        var max = box(x0 + FIELD_X + w + 2, y + 1, w, str("max_y", ""), s -> intField("max_y", s));
        max.setHint(Component.translatable("researchit.editor.field.max_y").withStyle(ChatFormatting.DARK_GRAY));
        max.setFilter(s -> s.matches("-?\\d{0,4}"));
        return y + 16;
    }

    private void intField(String key, String s) {
        // Any unparsable text, including an empty box, removes the key instead of keeping a stale
        // number.
        try { json().addProperty(key, Integer.parseInt(s.trim())); }
        catch (NumberFormatException e) { json().remove(key); }
    }

    private int toggleRow(int y, String key, boolean def) {
        label(key, y);
        boolean on = bool(key, def);
        addRenderableWidget(new McButton(x0 + FIELD_X, y, W - FIELD_X - 8, 14,
                Component.translatable("researchit.editor.toggle." + key + "." + on), () -> {
            // Stores only non-default values. For sky with default false, a click from off writes
            // true, and the next click removes the key again.
            if (!on == def) json().remove(key); else json().addProperty(key, !on);
            rebuildWidgets();
        }));
        return y + 16;
    }

    // ---- render ----

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        // The panel is drawn as part of the background, so widgets and labels render on top of it.
        McGui.panel(g, x0, y0, W, h, McGui.TEAL);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        // The header key is bucketed so that custom types get a generic title.
        Component head = Component.translatable("researchit.editor.req." + typeLangKey());
        McGui.clipped(g, font, head, x0 + LABEL_X, y0 + 7, W - 16, -1, true);

        // live preview row at the top of the body
        McGui.slot(g, x0 + LABEL_X, y0 + 19, McGui.TEAL);
        List<Component> tooltip = new ArrayList<>();
        if (parsed != null) {
            // McGui.cycle picks which parsed icon to show; a null result draws no icon.
            ItemStack icon = McGui.cycle(parsed.icons(), 20);
            // Count 1, so no stack-size number is drawn over the preview icon.
            if (icon != null) g.renderItem(icon.copyWithCount(1), x0 + LABEL_X + 1, y0 + 20);
            McGui.clipped(g, font, parsed.describe(), x0 + LABEL_X + 22, y0 + 21, W - 38, -1, true);
            List<Component> tip = parsed.tooltip();
            // last tooltip line as a subtitle; the hover tooltip carries the rest
            if (!tip.isEmpty())
                McGui.clipped(g, font, tip.get(tip.size() - 1), x0 + LABEL_X + 22, y0 + 31, W - 38, McGui.GREY, false);
            // Hovering the 18px slot shows the description plus the full tooltip.
            if (mouseX >= x0 + LABEL_X && mouseX < x0 + LABEL_X + 18 && mouseY >= y0 + 19 && mouseY < y0 + 37) {
                tooltip.add(parsed.describe());
                tooltip.addAll(tip);
            }
        } else {
            // A barrier icon marks a failed parse; "?" covers the case where no error has been
            // recorded.
            g.renderItem(new ItemStack(Items.BARRIER), x0 + LABEL_X + 1, y0 + 20);
            McGui.clipped(g, font, error != null ? error : Component.literal("?"),
                    x0 + LABEL_X + 22, y0 + 25, W - 38, McGui.RED, true);
            // The error tooltip covers the whole row width, because the inline text may be
            // clipped.
            if (error != null && mouseX >= x0 + LABEL_X && mouseX < x0 + W - 8 && mouseY >= y0 + 19 && mouseY < y0 + 37)
                tooltip.add(error);
        }

        // Labels are drawn after super.render and the tooltip last, so the tooltip stays on top of
        // everything.
        for (Label l : labels) g.drawString(font, l.text(), l.x(), l.y(), -1, true);
        if (!tooltip.isEmpty()) g.renderComponentTooltip(font, tooltip, mouseX, mouseY);
    }

    /** Bucketed lang key for the header: unknown/custom types render generically. */
    private String typeLangKey() {
        // Dimension and biome share the world header.
        return switch (type()) {
            case "item", "fluid", "energy", "xp", "block", "entity", "world", "advancement", "resource" -> type();
            case "dimension", "biome" -> "world";
            default -> "other";
        };
    }

    @Override
    public void onClose() {
        // Returns to the parent, which sees every edit through the shared array.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
