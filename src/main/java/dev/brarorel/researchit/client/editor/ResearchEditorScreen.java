/*
 * Lets the player create or edit one research definition on the client. The edits go into a single
 * JSON object held in `json`, which starts as a deep copy of an existing research or a default
 * skeleton. Text boxes, buttons, clicks and scrolls all write into that object directly. Each
 * frame, rows of 18-pixel slots for prerequisites, requirements, unlocks and reward items are
 * drawn from the current JSON, and `slotIndex` maps mouse positions back to array indices. Picker,
 * prompt, requirement and JSON sub-screens get this screen as their parent and change the same
 * object through callbacks. `rebuildWidgets` re-runs `init` so labels pick up the new values, and
 * `save` parses a deep copy with `ResearchParser` before passing the JSON to
 * `EditorClient.saveResearch`.
 */
package dev.brarorel.researchit.client.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.unlock.Unlock;
import dev.brarorel.researchit.client.screen.McButton;
import dev.brarorel.researchit.client.screen.McGui;
import dev.brarorel.researchit.registry.ModItems;
import dev.brarorel.researchit.research.JsonUtil;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchCategory;
import dev.brarorel.researchit.research.ResearchParser;
import dev.brarorel.researchit.research.ResearchRegistry;
import dev.brarorel.researchit.research.unlock.BuiltinUnlocks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The panel has a fixed size of W by H and is centred on the screen; every widget and slot
 * position below is an offset from its top-left corner (x0, y0).
 */
public class ResearchEditorScreen extends Screen {

    /**
     * Twelve 18-pixel slots start at x 8, so a row is 8 + 12*18 = 224 pixels wide and fits inside
     * the 250-pixel panel. The rewards row stops at eight slots (ending at x 152), which leaves
     * room for the XP label and the XP box at x 200.
     */
    private static final int W = 250, H = 236, SLOTS = 12, REWARD_SLOTS = 8;
    /**
     * Y offsets of the four slot rows, measured from y0. Rows are 28 pixels apart: 18 for the
     * slots and 10 for the label that rowLabel draws above each row.
     */
    private static final int ROW_PRE = 109, ROW_REQ = 137, ROW_UNL = 165, ROW_REW = 193;
    /**
     * Lowercase values that cycle() steps through and writes into the JSON. A stored value that is
     * not in the array counts as the first entry.
     */
    private static final String[] SCOPES = {"player", "team", "global"};
    private static final String[] VISIBILITIES = {"visible", "discoverable", "hidden"};
    private static final String[] FRAMES = {"normal", "major", "milestone"};

    private final Screen parent;
    private final boolean isNew;
    /**
     * For a new research the id follows the title until the user edits the id box by hand. For an
     * existing research it stays fixed.
     */
    private ResourceLocation id;
    /**
     * This working document is what every widget writes to. The JSON editor callback can replace
     * it with a new object, so code must read the field again after returning from that screen and
     * not hold on to an old reference.
     */
    private JsonObject json;
    /**
     * Set once the id box holds text that differs from the generated id. After that, typing in the
     * title no longer regenerates the id.
     */
    private boolean idEdited;
    /**
     * Set by save() when a check or the parse fails, and drawn in red in place of the title in the
     * header.
     */
    private @Nullable Component error;

    private int x0, y0;
    private EditBox titleBox, idBox, descBox, timeBox, xpBox;
    /**
     * Non-null while an option strip is open. It then takes every click (see mouseClicked) and
     * replaces all other hover tooltips (see renderPopup).
     */
    private @Nullable Popup popup;

    /**
     * One choice in a popup: the icon drawn in its slot, the tooltip name, and the action run when
     * it is clicked.
     */
    private record Option(ItemStack icon, Component name, Runnable action) {}
    private record Popup(int x, int y, List<Option> options) {}

    /**
     * A null `existing` means a new research. In that case the category and the x and y canvas
     * position are written into a default skeleton: empty title, 30-second time, and empty
     * requirements and unlocks arrays.
     */
    public ResearchEditorScreen(Screen parent, @Nullable Research existing, ResourceLocation category, float x, float y) {
        super(Component.translatable(existing == null ? "researchit.editor.new" : "researchit.editor.edit"));
        this.parent = parent;
        this.isNew = existing == null;
        if (existing != null) {
            this.id = existing.id();
            // The copy is deep so edits never touch the registry's own JSON; Cancel simply drops
            // this copy.
            this.json = existing.json().deepCopy();
        } else {
            this.json = new JsonObject();
            json.addProperty("title", "");
            json.addProperty("category", category.toString());
            json.addProperty("time", "30s");
            json.add("position", EditorClient.position(x, y));
            json.add("requirements", new JsonArray());
            json.add("unlocks", new JsonArray());
            // A placeholder id; the title box responder replaces it as soon as a title is typed.
            this.id = EditorClient.uniqueResearchId("research");
        }
    }

    /** "Save as copy": seed a new editor from existing JSON under a fresh id. */
    public static ResearchEditorScreen duplicate(Screen parent, JsonObject source, ResourceLocation sourceId) {
        // Built through the new-research path so isNew is true, which gives the copy an editable
        // id box and no Delete or Copy buttons. The skeleton JSON is then replaced by a deep copy
        // of the source.
        ResearchEditorScreen s = new ResearchEditorScreen(parent, null, ResearchCategory.DEFAULT_ID, 0f, 0f);
        s.json = source.deepCopy();
        // The title read here, without the " (copy)" suffix, is also the base for the new id at
        // the end. A missing title falls back to the source id's path.
        String title = s.str("title", sourceId.getPath());
        s.json.addProperty("title", title + " (copy)");
        if (s.json.has("position") && s.json.get("position").isJsonObject()) {
            JsonObject pos = s.json.getAsJsonObject("position");
            pos.addProperty("y", JsonUtil.getInt(pos, "y", 0) + 1); // nudge off the original
        }
        // The copy gets an id in another namespace: short ids keep pointing where they did in the source's.
        if (s.json.has("category")) {
            // Short ids are written out in full against the source's namespace. A value that fails
            // to parse is left as it was.
            ResourceLocation category = ref(s.str("category", ""), sourceId.getNamespace());
            if (category != null) s.json.addProperty("category", category.toString());
        }
        // array() also normalises the copy: it adds an empty "dependencies" array when none exists
        // and wraps a single value into a one-element array.
        JsonArray deps = s.array("dependencies");
        for (int i = 0; i < deps.size(); i++) {
            ResourceLocation dep = ref(deps.get(i).getAsString(), sourceId.getNamespace());
            if (dep != null) deps.set(i, new JsonPrimitive(dep.toString()));
        }
        // A fresh id from the base title, so the copy never takes the source's id.
        s.id = EditorClient.uniqueResearchId(title);
        return s;
    }

    // ── json helpers ─────────────────────────────────────────────────────

    private String str(String key, String def) {
        // A missing key and an explicit JSON null both give the default.
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) return def;
        // Non-primitive values are read as text components
        return e.isJsonPrimitive() ? e.getAsString() : JsonUtil.component(e).getString();
    }

    /** A category or dependency id as the parser reads it: a short id is in the research's namespace. */
    private static @Nullable ResourceLocation ref(String s, String namespace) {
        // Wraps JsonUtil.rl so that malformed text gives null instead of a JsonParseException.
        // Callers use null to mean unresolvable and fall back or skip.
        try {
            return JsonUtil.rl(s, namespace);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Always leaves an array stored under the key, even when called only for reading during
     * render, so the returned array is live and changes to it write straight into json. For
     * example, "requirements": {...} becomes [{...}], and a missing key becomes [].
     */
    private JsonArray array(String key) {
        JsonElement e = json.get(key);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (e != null && !e.isJsonNull()) a.add(e); // single-element form
        json.add(key, a);
        return a;
    }

    /**
     * The current value is lowercased before matching, and an unknown value counts as index 0.
     * floorMod wraps both ways. For FRAMES, "milestone" (index 2) with dir +1 gives floorMod(3, 3)
     * = 0, so "normal". An unknown value like "huge" moves to "major".
     */
    private String cycle(String key, String[] values, String def, int dir) {
        String cur = str(key, def).toLowerCase(Locale.ROOT);
        int idx = 0;
        for (int i = 0; i < values.length; i++) if (values[i].equals(cur)) idx = i;
        String next = values[Math.floorMod(idx + dir, values.length)];
        json.addProperty(key, next);
        return next;
    }

    private List<ResearchCategory> categories() {
        // Raw categories go in first, in insertion order. Categories only the resolved list knows
        // about are added only when their id is not already present, so each id appears once.
        Map<ResourceLocation, ResearchCategory> map = new LinkedHashMap<>(ResearchRegistry.client().rawCategories());
        for (ResearchCategory c : ResearchRegistry.client().categories()) map.putIfAbsent(c.id(), c);
        List<ResearchCategory> list = new ArrayList<>(map.values());
        // List.sort is stable, so categories with the same order value keep the insertion order
        // from above.
        list.sort((a, b) -> Integer.compare(a.order(), b.order()));
        return list;
    }

    /**
     * Resolves the stored category against this research's namespace. A missing or unparsable
     * value falls back to the default category.
     */
    private ResourceLocation categoryId() {
        String c = str("category", ResearchCategory.DEFAULT_ID.toString());
        ResourceLocation r = ref(c, id.getNamespace());
        return r != null ? r : ResearchCategory.DEFAULT_ID;
    }

    // ── init ─────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // Recomputed on every init, including each rebuildWidgets call and window resize, so the
        // panel stays centred.
        this.x0 = (width - W) / 2;
        this.y0 = (height - H) / 2;

        // Every keystroke writes the title. For a new research whose id was never edited by hand,
        // it also regenerates a unique id and shows it in the id box. That setValue fires the id
        // box responder with text equal to id, so idEdited stays false.
        titleBox = box(30, 22, 212, str("title", ""), s -> {
            json.addProperty("title", s);
            if (isNew && !idEdited) {
                id = EditorClient.uniqueResearchId(s.isBlank() ? "research" : s);
                if (idBox != null) idBox.setValue(id.toString());
            }
        });
        titleBox.setHint(Component.translatable("researchit.editor.title_hint").withStyle(ChatFormatting.DARK_GRAY));

        if (isNew) {
            // idEdited is set only when the text differs from the current id, so the generated
            // updates above never trip it. tryParse returns null for invalid text such as "Bad
            // Id", and id then keeps its last valid value.
            idBox = box(30, 37, 212, id.toString(), s -> {
                if (!s.equals(id.toString())) idEdited = true;
                ResourceLocation r = ResourceLocation.tryParse(s);
                if (r != null) id = r;
            });
        }

        // A blank description removes the key, so the file has no empty "description" entry.
        descBox = box(8, 52, 234, str("description", ""), s -> {
            if (s.isBlank()) json.remove("description"); else json.addProperty("description", s);
        });
        descBox.setMaxLength(300);
        descBox.setHint(Component.translatable("researchit.editor.desc_hint").withStyle(ChatFormatting.DARK_GRAY));

        // Ticks divided by 20 give whole seconds, with 600 ticks (30 s) as the default. Integer
        // division truncates, so 50 ticks shows as 2.
        int secs = JsonUtil.timeTicks(json.get("time"), 600) / 20;
        timeBox = box(190, 68, 40, Integer.toString(secs), s -> {
            // The value is stored as "<n>s" with a minimum of 1, so "0" becomes "1s". Empty text
            // throws NumberFormatException, which is swallowed, and the previous time stays in the
            // JSON.
            try { json.addProperty("time", Math.max(1, Integer.parseInt(s.trim())) + "s"); }
            catch (NumberFormatException ignored) {}
        });
        // Allows up to six digits, including the empty string while the field is being cleared.
        timeBox.setFilter(s -> s.matches("\\d{0,6}"));

        // Reward XP, inline with the rewards row; other keys in the rewards block are left alone.
        int xp = json.has("rewards") && json.get("rewards").isJsonObject()
                ? JsonUtil.getInt(json.getAsJsonObject("rewards"), "xp", 0) : 0;
        // The existing rewards object is reused so its other keys survive. Only a positive value
        // is stored; 0 or blank removes "xp", and a rewards object left empty is removed entirely.
        // The six-digit filter keeps parseInt within int range.
        xpBox = box(200, 196, 42, Integer.toString(xp), s -> {
            JsonObject rewards = json.has("rewards") && json.get("rewards").isJsonObject()
                    ? json.getAsJsonObject("rewards") : new JsonObject();
            int v = s.isBlank() ? 0 : Integer.parseInt(s.trim());
            if (v > 0) rewards.addProperty("xp", v); else rewards.remove("xp");
            if (rewards.size() == 0) json.remove("rewards"); else json.add("rewards", rewards);
        });
        xpBox.setFilter(s -> s.matches("\\d{0,6}"));
        xpBox.setTooltip(Tooltip.create(
                Component.translatable("researchit.editor.reward_xp_tip")));

        // The list is captured once per init. The category button's action cycles through this
        // snapshot, and rebuildWidgets fetches it again.
        List<ResearchCategory> cats = categories();
        addRenderableWidget(new McButton(x0 + 8, y0 + 67, 130, 14,
                categoryLabel(cats), () -> {
            // With no categories known, clicking does nothing.
            if (cats.isEmpty()) return;
            int idx = 0;
            // Finds the current category's position; if it is not in the list, idx stays 0 and the
            // click selects the second entry. With three categories and the current one at index
            // 2, (2 + 1) % 3 = 0 wraps to the first.
            for (int i = 0; i < cats.size(); i++) if (cats.get(i).id().equals(categoryId())) idx = i;
            json.addProperty("category", cats.get((idx + 1) % cats.size()).id().toString());
            // Rebuilds the widgets so the button label shows the new category title.
            rebuildWidgets();
        }));

        // Three buttons 76 pixels wide at x 8, 87 and 166, each with its own fallback value when
        // the key is absent.
        cycleButton(8, 83, "scope", SCOPES, "team");
        cycleButton(87, 83, "visibility", VISIBILITIES, "visible");
        cycleButton(166, 83, "frame", FRAMES, "normal");

        // The live json is passed, so unsaved edits go into the copy. duplicate() deep-copies it
        // and resolves short ids with this id's namespace.
        if (!isNew) {
            McButton dup = new McButton(x0 + W - 80, y0 + 4, 36, 13,
                    Component.translatable("researchit.editor.copy"),
                    () -> minecraft.setScreen(duplicate(parent, json, id)));
            dup.setTooltip(Tooltip.create(
                    Component.translatable("researchit.editor.copy_research_tip")));
            addRenderableWidget(dup);
        }
        // The JSON editor returns a whole new object. Assigning it and rebuilding makes every text
        // box and label re-read the document.
        addRenderableWidget(new McButton(x0 + W - 42, y0 + 4, 34, 13, Component.literal("JSON"), () ->
                minecraft.setScreen(new JsonEditorScreen(this, json, j -> { json = j; rebuildWidgets(); }))));
        if (!isNew) {
            addRenderableWidget(new McButton(x0 + W - 138, y0 + 215, 42, 16,
                    Component.translatable("researchit.editor.delete"), this::delete));
        }
        // Section-wide default for whether requirements are consumed.
        McButton consume = new McButton(x0 + 8, y0 + 215, 90, 16,
                Component.translatable(consumeDefault()
                        ? "researchit.editor.consume_all.on" : "researchit.editor.consume_all.off"),
                () -> {
                    // consumeDefault treats an absent key as true. Turning the option off writes
                    // an explicit false, and turning it back on removes the key, so this button
                    // never writes "consume_requirements": true.
                    if (consumeDefault()) json.addProperty("consume_requirements", false);
                    else json.remove("consume_requirements");
                    rebuildWidgets();
                });
        consume.setTooltip(Tooltip.create(
                Component.translatable("researchit.editor.consume_all.tip")));
        addRenderableWidget(consume);

        addRenderableWidget(new McButton(x0 + W - 94, y0 + 215, 42, 16,
                Component.translatable("gui.cancel"), this::onClose));
        addRenderableWidget(new McButton(x0 + W - 50, y0 + 215, 42, 16,
                Component.translatable("researchit.editor.save"), this::save));

        // Moves the cursor to the start so long titles and descriptions show their beginning, not
        // their end.
        titleBox.moveCursorToStart(false);
        descBox.moveCursorToStart(false);
        setInitialFocus(titleBox);
    }

    /**
     * Absent means consumed. RequirementEditScreen, the middle-click toggle and the catalyst badge
     * all use this as the inherited value.
     */
    private boolean consumeDefault() {
        return JsonUtil.getBool(json, "consume_requirements", true);
    }

    /** Non-fatal concerns — surfaced as a header badge, never blocking save. */
    private List<Component> warnings() {
        // array() adds empty arrays for missing keys as a side effect, so after this runs json
        // always holds requirements, unlocks and dependencies arrays.
        List<Component> out = new ArrayList<>();
        if (array("requirements").isEmpty()) out.add(Component.translatable("researchit.editor.warn.no_requirements"));
        // A rewards block on its own is enough, so a research that only gives XP or items raises
        // no warning about unlocks.
        if (array("unlocks").isEmpty() && !json.has("rewards")) out.add(Component.translatable("researchit.editor.warn.no_unlocks"));
        for (JsonElement e : array("dependencies")) {
            // A non-string dependency entry is treated like an unresolvable id and reported as
            // missing, using its raw JSON text.
            ResourceLocation r = e.isJsonPrimitive() ? ref(e.getAsString(), id.getNamespace()) : null;
            Research dep = r != null ? ResearchRegistry.client().get(r) : null;
            if (dep == null) {
                out.add(Component.translatable("researchit.editor.warn.missing_dep", e.toString()));
            } else if (dependsOn(r, id, 0)) {
                out.add(Component.translatable("researchit.editor.warn.cycle", dep.title()));
            }
        }
        return out;
    }

    /** Would following dependency edges from {@code from} reach {@code target}? (Cycle probe.) */
    private static boolean dependsOn(ResourceLocation from, ResourceLocation target, int depth) {
        if (depth > 64) return false;
        Research r = ResearchRegistry.client().get(from);
        if (r == null) return false;
        for (ResourceLocation d : r.dependencies()) {
            if (d.equals(target) || dependsOn(d, target, depth + 1)) return true;
        }
        return false;
    }

    /**
     * Uses the title from the category list when the current id is in it; otherwise it asks the
     * registry for that id's category.
     */
    private Component categoryLabel(List<ResearchCategory> cats) {
        ResourceLocation cur = categoryId();
        for (ResearchCategory c : cats) if (c.id().equals(cur)) return c.title();
        return ResearchRegistry.client().category(cur).title();
    }

    /**
     * All boxes are 12 pixels tall with a 120-character limit unless the caller changes it.
     * setValue runs before setResponder, so filling in the initial value does not fire the
     * callback and write back into json.
     */
    private EditBox box(int x, int y, int w, String value, Consumer<String> onChange) {
        EditBox b = new EditBox(font, x0 + x, y0 + y, w, 12, Component.empty());
        b.setMaxLength(120);
        b.setValue(value);
        b.setResponder(onChange);
        addRenderableWidget(b);
        return b;
    }

    /**
     * The label shows the current value, lowercased, or the default. A click advances one step and
     * rebuilds so the label updates.
     */
    private void cycleButton(int x, int y, String key, String[] values, String def) {
        addRenderableWidget(new McButton(x0 + x, y0 + y, 76, 14, label(key, str(key, def).toLowerCase(Locale.ROOT)),
                () -> { cycle(key, values, def, 1); rebuildWidgets(); }));
    }

    /**
     * For example, scope "team" gives the key "researchit.editor.scope.team".
     */
    private static Component label(String key, String value) {
        return Component.translatable("researchit.editor." + key + "." + value);
    }

    // ── actions ──────────────────────────────────────────────────────────

    private void save() {
        // The checks run in order and the first failure stops the save, leaving the screen open
        // with the message in the header. The order is: title present, id not taken (new research
        // only, since an existing one keeps its own id), then a full parse.
        if (str("title", "").isBlank()) {
            error = Component.translatable("researchit.editor.need_title");
            return;
        }
        if (isNew && ResearchRegistry.client().get(id) != null) {
            error = Component.translatable("researchit.editor.id_taken", id.toString());
            return;
        }
        try { // validate the whole document before writing anything
            // The parse runs on a deep copy so anything the parser changes never reaches the
            // document being saved. Only after it succeeds is the real json written.
            ResearchParser.parse(id, json.deepCopy());
        } catch (Exception e) {
            // String.valueOf turns an exception with no message into the text "null" instead of
            // failing.
            error = Component.literal(String.valueOf(e.getMessage()));
            return;
        }
        EditorClient.saveResearch(id, json);
        minecraft.setScreen(parent);
    }

    private void delete() {
        // On Yes the research is deleted and control goes straight back to the parent. On No this
        // editor is shown again, and its init rebuilds the widgets from the unchanged json.
        minecraft.setScreen(new ConfirmScreen(yes -> {
            if (yes) {
                EditorClient.deleteResearch(id);
                minecraft.setScreen(parent);
            } else {
                minecraft.setScreen(this);
            }
        }, Component.translatable("researchit.editor.delete_title"),
                Component.translatable("researchit.editor.delete_confirm", str("title", id.toString()))));
    }

    private void pickItem(ItemPickerScreen.Mode mode, Consumer<ItemStack> onPick) {
        // The title key comes from the mode name, so FLUID uses "researchit.editor.pick.fluid".
        // The picked stack is delivered later through onPick.
        minecraft.setScreen(new ItemPickerScreen(this, mode,
                Component.translatable("researchit.editor.pick." + mode.name().toLowerCase(Locale.ROOT)), onPick));
    }

    private static String itemId(ItemStack s) {
        // The item's registry id, for example "minecraft:stone", which is used for items and
        // blocks alike.
        return BuiltInRegistries.ITEM.getKey(s.getItem()).toString();
    }

    /** Append a requirement object to the requirements array. */
    private void addRequirement(JsonObject o) {
        array("requirements").add(o);
    }

    private JsonObject typed(String type) {
        JsonObject o = new JsonObject();
        // Every requirement and unlock type this screen creates is in the "researchit" namespace.
        o.addProperty("type", "researchit:" + type);
        return o;
    }

    private void openRequirementPopup(int px, int py) {
        List<Option> opts = new ArrayList<>();
        // Item, fluid, block and entity options open a picker first, and the requirement is added
        // only when the pick comes back. Energy and XP are added right away with a default amount
        // that can be scrolled afterwards.
        opts.add(new Option(new ItemStack(Items.CHEST), Component.translatable("researchit.editor.req.item"),
                () -> pickItem(ItemPickerScreen.Mode.ITEM, s -> {
                    JsonObject o = typed("item");
                    o.addProperty("item", itemId(s));
                    addRequirement(o);
                })));
        opts.add(new Option(new ItemStack(Items.WATER_BUCKET), Component.translatable("researchit.editor.req.fluid"),
                () -> pickItem(ItemPickerScreen.Mode.FLUID, s -> {
                    // Only a bucket carries a fluid. Any other picked stack is ignored and nothing
                    // is added.
                    if (s.getItem() instanceof BucketItem b) {
                        JsonObject o = typed("fluid");
                        o.addProperty("fluid", BuiltInRegistries.FLUID.getKey(b.content).toString());
                        // A default of 1000 for the bucket's fluid amount. Scrolling changes it in
                        // steps of 250, or 1000 with Shift (see step).
                        o.addProperty("amount", 1000);
                        addRequirement(o);
                    }
                })));
        opts.add(new Option(new ItemStack(ModItems.ENERGY_ICON.get()), Component.translatable("researchit.editor.req.energy"), () -> {
            JsonObject o = typed("energy");
            o.addProperty("amount", 10000);
            addRequirement(o);
        }));
        opts.add(new Option(new ItemStack(Items.EXPERIENCE_BOTTLE), Component.translatable("researchit.editor.req.xp"), () -> {
            JsonObject o = typed("xp");
            o.addProperty("levels", 5);
            addRequirement(o);
        }));
        opts.add(new Option(new ItemStack(Items.BOOKSHELF), Component.translatable("researchit.editor.req.block"),
                () -> pickItem(ItemPickerScreen.Mode.BLOCK, s -> {
                    JsonObject o = typed("block");
                    o.addProperty("block", itemId(s));
                    o.addProperty("count", 1);
                    addRequirement(o);
                })));
        opts.add(new Option(new ItemStack(Items.COW_SPAWN_EGG), Component.translatable("researchit.editor.req.entity"),
                () -> pickItem(ItemPickerScreen.Mode.ENTITY, s -> {
                    if (s.getItem() instanceof SpawnEggItem egg) {
                        JsonObject o = typed("entity");
                        // The entity type comes from the picked spawn egg. Other stacks add
                        // nothing.
                        o.addProperty("entity", BuiltInRegistries.ENTITY_TYPE.getKey(egg.getType(s)).toString());
                        o.addProperty("count", 1);
                        addRequirement(o);
                    }
                })));
        opts.add(new Option(new ItemStack(Items.GRASS_BLOCK), Component.translatable("researchit.editor.req.world"), () -> {
            JsonObject o = typed("world");
            o.addProperty("dimension", "minecraft:overworld");
            // A world requirement is added with a placeholder dimension, and its editor opens at
            // once. The new object is the last element, which is why size() - 1 is passed.
            addRequirement(o);
            editRequirement(array("requirements").size() - 1);
        }));
        opts.add(new Option(new ItemStack(Items.KNOWLEDGE_BOOK), Component.translatable("researchit.editor.req.advancement"), () -> {
            JsonObject o = typed("advancement");
            // A placeholder advancement id so the object is complete; the editor opened next is
            // where it gets changed.
            o.addProperty("advancement", "minecraft:story/mine_diamond");
            addRequirement(o);
            editRequirement(array("requirements").size() - 1);
        }));
        // The popup opens where the caller asks, with x clamped so the strip stays on screen.
        popup = new Popup(clampPopupX(px, opts.size()), py, opts);
    }

    private int clampPopupX(int px, int options) {
        // The popup is options*18 + 8 pixels wide. The upper bound keeps its right edge at least 4
        // pixels inside the screen, and the lower bound keeps the left edge at least 4 pixels in.
        // With 8 options on a screen 400 pixels wide, x is capped at 400 - 144 - 12 = 244.
        return Math.max(4, Math.min(px, width - options * 18 - 12));
    }

    private void editRequirement(int index) {
        // The editor gets the live array and an index, so it changes the requirement in place. The
        // section default lets it show the inherited consume state.
        minecraft.setScreen(new RequirementEditScreen(this, array("requirements"), index, consumeDefault()));
    }

    // ── unlock editing ──────────────────────────────────────────────────

    private static List<String> suggestionsFor(String key) {
        // Sample values offered by the text prompt for each field; other fields get no
        // suggestions.
        return switch (key) {
            case "dimension" -> List.of("minecraft:the_nether", "minecraft:the_end");
            case "command" -> List.of("home", "spawn", "tpa");
            case "recipe" -> List.of("minecraft:netherite_ingot");
            case "tag" -> List.of("#c:ingots/iron", "#minecraft:logs");
            default -> List.of();
        };
    }

    /** Prompt for the text parameter of an unlock; adds a new unlock when {@code existing} is null. */
    private void promptUnlock(String type, String key, @Nullable JsonObject existing) {
        // Item unlocks are edited as a tag, so their field is "tag". The starting text comes from
        // the singular key, or else the first element of the plural key. An existing "tag"
        // overrides it and is normalised to a single leading "#".
        String cur = "";
        String field = type.equals("item") ? "tag" : key;
        if (existing != null) {
            JsonElement e = existing.has(key) ? existing.get(key) : existing.get(key + "s");
            if (e != null && e.isJsonPrimitive()) cur = e.getAsString();
            else if (e != null && e.isJsonArray() && !e.getAsJsonArray().isEmpty()) cur = e.getAsJsonArray().get(0).getAsString();
            if (field.equals("tag") && existing.has("tag"))
                cur = "#" + existing.get("tag").getAsString().replace("#", "");
        }
        minecraft.setScreen(new TextPromptScreen(this,
                Component.translatable("researchit.editor.unlock." + field), cur,
                Component.translatable("researchit.editor.unlock." + field + ".hint"),
                suggestionsFor(field), v -> validateUnlockValue(field, v), v -> {
            // An existing object is already in the unlocks array and is changed in place. A new
            // one is appended only after the prompt confirms. Every singular, plural and tag form
            // is removed first, so exactly one value remains. A tag is written under "items" with
            // a "#", so "c:ingots/iron" becomes "items": "#c:ingots/iron".
            JsonObject o = existing != null ? existing : typed(type);
            o.remove(key); o.remove(key + "s"); o.remove("tag"); o.remove("tags");
            if (field.equals("tag")) o.addProperty("items", v.startsWith("#") ? v : "#" + v);
            else o.addProperty(key, v);
            if (existing == null) array("unlocks").add(o);
        }));
    }

    /** Inline validation so bad ids surface next to the field instead of failing at save. */
    private static @Nullable Component validateUnlockValue(String field, String v) {
        // Blank text is always rejected. A command must be a single word. Everything else must
        // parse as a resource location after one leading "#" is removed, so "#minecraft:logs"
        // passes and "Bad Id" fails.
        if (v.isBlank()) return Component.translatable("researchit.editor.field.required");
        if (field.equals("command")) {
            return v.contains(" ") ? Component.translatable("researchit.editor.field.one_word") : null;
        }
        String rl = v.startsWith("#") ? v.substring(1) : v;
        return ResourceLocation.tryParse(rl) == null
                ? Component.translatable("researchit.editor.field.bad_id") : null;
    }

    private void openUnlockPopup(int px, int py) {
        List<Option> opts = new ArrayList<>();
        // Item, mod, entity and block unlocks come from a picker. Tag, recipe, dimension and
        // command unlocks are typed into a text prompt instead.
        opts.add(new Option(new ItemStack(Items.DIAMOND_PICKAXE), Component.translatable("researchit.editor.unlock.item"),
                () -> pickItem(ItemPickerScreen.Mode.ITEM, s -> {
                    JsonObject o = typed("item");
                    o.addProperty("item", itemId(s));
                    array("unlocks").add(o);
                })));
        opts.add(new Option(new ItemStack(Items.COMMAND_BLOCK), Component.translatable("researchit.editor.unlock.mod"),
                () -> pickItem(ItemPickerScreen.Mode.MOD, s -> {
                    JsonObject o = typed("mod");
                    // A mod unlock stores only the namespace of the picked item, for example
                    // "minecraft".
                    o.addProperty("mod", BuiltInRegistries.ITEM.getKey(s.getItem()).getNamespace());
                    array("unlocks").add(o);
                })));
        opts.add(new Option(new ItemStack(Items.SADDLE), Component.translatable("researchit.editor.unlock.entity"),
                () -> pickItem(ItemPickerScreen.Mode.ENTITY, s -> {
                    if (s.getItem() instanceof SpawnEggItem egg) {
                        JsonObject o = typed("entity");
                        o.addProperty("entity", BuiltInRegistries.ENTITY_TYPE.getKey(egg.getType(s)).toString());
                        array("unlocks").add(o);
                    }
                })));
        opts.add(new Option(new ItemStack(Items.CRAFTING_TABLE), Component.translatable("researchit.editor.unlock.block"),
                () -> pickItem(ItemPickerScreen.Mode.BLOCK, s -> {
                    JsonObject o = typed("block");
                    o.addProperty("block", itemId(s));
                    array("unlocks").add(o);
                })));
        opts.add(new Option(new ItemStack(Items.NAME_TAG), Component.translatable("researchit.editor.unlock.tag"),
                () -> promptUnlock("item", "item", null)));
        opts.add(new Option(new ItemStack(Items.KNOWLEDGE_BOOK), Component.translatable("researchit.editor.unlock.recipe"),
                () -> promptUnlock("recipe", "recipe", null)));
        opts.add(new Option(new ItemStack(Items.ENDER_EYE), Component.translatable("researchit.editor.unlock.dimension"),
                () -> promptUnlock("dimension", "dimension", null)));
        opts.add(new Option(new ItemStack(Items.REPEATING_COMMAND_BLOCK), Component.translatable("researchit.editor.unlock.command"),
                () -> promptUnlock("command", "command", null)));
        popup = new Popup(clampPopupX(px, opts.size()), py, opts);
    }

    // ── render ───────────────────────────────────────────────────────────

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        // The panel is drawn over the default background so the widgets, drawn afterwards, appear
        // on top of it.
        McGui.panel(g, x0, y0, W, H, McGui.TEAL);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the registered widgets. Everything below is drawn over them each
        // frame straight from the current json.
        super.render(g, mouseX, mouseY, partialTick);
        int x = x0, y = y0;

        // header + fields
        Component head = error != null ? error : title;
        // A save error takes the header's place and turns it red, clipped to 194 pixels so it does
        // not run under the buttons on the right.
        McGui.clipped(g, font, head, x + 8, y + 7, 194, error != null ? McGui.RED : 0xFFFFFFFF, true);
        McGui.slot(g, x + 8, y + 19, McGui.TEAL);
        ItemStack icon = iconStack();
        if (!icon.isEmpty()) g.renderItem(icon, x + 9, y + 20);
        else g.drawString(font, "?", x + 14, y + 24, McGui.GREY, true);

        // An existing research has no id box, so its id is shown here as grey read-only text.
        if (!isNew) McGui.clipped(g, font, Component.literal(id.toString()), x + 30, y + 39, 212, McGui.GREY, false);

        g.drawString(font, Component.translatable("researchit.editor.time"), x + 148, y + 70, 0xFFFFFFFF, true);
        g.drawString(font, "s", x + W - 17, y + 70, 0xFFFFFFFF, true);

        Component xpLabel = Component.translatable("researchit.editor.reward_xp");
        // Right-aligned to end at x W - 53 (197), just left of the XP box at x 200.
        g.drawString(font, xpLabel, x + W - 53 - font.width(xpLabel), y + ROW_REW + 5, 0xFFFFFFFF, true);

        // Each row helper adds hover lines to this shared list, and one tooltip is drawn at the
        // end. hoveredItem is a one-element array so callees receive a slot they can write into.
        List<Component> tooltip = new ArrayList<>();
        ItemStack[] hoveredItem = {ItemStack.EMPTY};
        renderPrereqs(g, mouseX, mouseY, tooltip);
        renderRequirements(g, mouseX, mouseY, tooltip);
        renderUnlocks(g, mouseX, mouseY, tooltip, hoveredItem);
        renderRewards(g, mouseX, mouseY, tooltip, hoveredItem);
        // Warnings badge
        List<Component> warns = warnings();
        if (!warns.isEmpty()) {
            // The badge sits left of the JSON button for a new research and left of the Copy
            // button for an existing one, hence the two offsets.
            int wx = x + W - (isNew ? 54 : 92);
            g.drawString(font, "⚠", wx, y + 7, McGui.GOLD, true);
            if (mouseX >= wx - 1 && mouseX < wx + 8 && mouseY >= y + 5 && mouseY < y + 16) {
                tooltip.add(Component.translatable("researchit.editor.warn.title").withStyle(ChatFormatting.GOLD));
                for (Component c : warns) tooltip.add(Component.literal(" • ").append(c).withStyle(ChatFormatting.GRAY));
            }
        }
        if (mouseX >= x + 8 && mouseX < x + 26 && mouseY >= y + 19 && mouseY < y + 37)
            tooltip.add(Component.translatable("researchit.editor.icon_hint"));

        // Drawn after the rows so it covers them. renderPopup also clears the tooltip lines the
        // rows collected.
        if (popup != null) renderPopup(g, mouseX, mouseY, tooltip);

        // An item tooltip takes precedence over text lines, but not while a popup is open.
        if (!hoveredItem[0].isEmpty() && popup == null) {
            g.renderTooltip(font, hoveredItem[0], mouseX, mouseY);
        } else if (!tooltip.isEmpty()) {
            g.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        }
    }

    private ItemStack iconStack() {
        if (json.has("icon")) {
            // A malformed icon value is swallowed and gives an empty stack, and the header slot
            // then shows "?".
            try { return JsonUtil.itemStack(json.get("icon")); } catch (Exception ignored) {}
        }
        return ItemStack.EMPTY;
    }

    private void rowLabel(GuiGraphics g, int rowY, String key) {
        // The label is drawn 10 pixels above its row, in the gap between rows.
        g.drawString(font, Component.translatable(key), x0 + 8, y0 + rowY - 10, 0xFFFFFFFF, true);
    }

    /**
     * The "+" slot that follows the last filled slot. Hovering lightens it and adds a hint;
     * clicking it is handled in mouseClicked.
     */
    private void plusSlot(GuiGraphics g, int sx, int sy, int mouseX, int mouseY, List<Component> tooltip, String hintKey) {
        boolean hover = mouseX >= sx && mouseX < sx + 18 && mouseY >= sy && mouseY < sy + 18;
        McGui.slot(g, sx, sy, McGui.TEAL, hover ? McGui.lighten(McGui.TEAL.slot(), 0.2f) : McGui.TEAL.slot());
        g.drawString(font, "+", sx + 7, sy + 5, 0xFFFFFFFF, true);
        if (hover) {
            tooltip.add(Component.translatable("researchit.editor.add"));
            tooltip.add(Component.translatable(hintKey).withStyle(ChatFormatting.GRAY));
        }
    }

    private void renderPrereqs(GuiGraphics g, int mouseX, int mouseY, List<Component> tooltip) {
        rowLabel(g, ROW_PRE, "researchit.editor.prerequisites");
        JsonArray deps = array("dependencies");
        // At most SLOTS entries are drawn. The plus slot appears only while the row has free
        // space, so a full row cannot be added to by clicking.
        int n = Math.min(deps.size(), SLOTS);
        for (int i = 0; i < n; i++) {
            int sx = x0 + 8 + i * 18, sy = y0 + ROW_PRE;
            McGui.slot(g, sx, sy, McGui.TEAL);
            ResourceLocation dep = ref(deps.get(i).getAsString(), id.getNamespace());
            Research r = dep != null ? ResearchRegistry.client().get(dep) : null;
            // A dependency that does not resolve or is not in the registry is drawn as a barrier,
            // and its tooltip then shows the raw stored text.
            if (r != null) g.renderItem(r.displayIcon(), sx + 1, sy + 1);
            else g.renderItem(new ItemStack(Items.BARRIER), sx + 1, sy + 1);
            if (hit(mouseX, mouseY, sx, sy)) {
                tooltip.add(r != null ? r.title() : Component.literal(deps.get(i).getAsString()));
                tooltip.add(Component.translatable("researchit.editor.remove_hint").withStyle(ChatFormatting.GRAY));
            }
        }
        if (n < SLOTS) plusSlot(g, x0 + 8 + n * 18, y0 + ROW_PRE, mouseX, mouseY, tooltip, "researchit.editor.prereq_hint");
    }

    private void renderRequirements(GuiGraphics g, int mouseX, int mouseY, List<Component> tooltip) {
        rowLabel(g, ROW_REQ, "researchit.editor.requirements");
        JsonArray reqs = array("requirements");
        int n = Math.min(reqs.size(), SLOTS);
        for (int i = 0; i < n; i++) {
            int sx = x0 + 8 + i * 18, sy = y0 + ROW_REQ;
            McGui.slot(g, sx, sy, McGui.TEAL);
            JsonElement el = reqs.get(i);
            Requirement parsed = null;
            String err = null;
            try {
                // Each requirement is parsed on every frame so invalid entries show up right away.
                // A failure draws a barrier and puts the parser's message in the tooltip.
                parsed = ResearchParser.parseRequirement(el.getAsJsonObject(), true);
            } catch (Exception e) {
                err = e.getMessage();
            }
            if (parsed == null) {
                g.renderItem(new ItemStack(Items.BARRIER), sx + 1, sy + 1);
            } else {
                ItemStack icon = McGui.cycle(parsed.icons(), 20);
                if (icon != null) {
                    // The icon is drawn with a count of 1, so the stack's own count is never
                    // shown; the requirement's amount is drawn as text below instead.
                    ItemStack one = icon.copyWithCount(1);
                    g.renderItem(one, sx + 1, sy + 1);
                    long amount = amountOf(el.getAsJsonObject());
                    // A requirement is a catalyst when it is not consumed: its own "consume" flag
                    // wins, and otherwise the section default applies, inverted.
                    boolean catalyst = el.getAsJsonObject().has("consume")
                            ? !el.getAsJsonObject().get("consume").getAsBoolean() : !consumeDefault();
                    // Amounts above 1 are shortened for display. A catalyst gets the "§b" colour
                    // code, and with amount 1 it shows "C". A consumed requirement with amount 1
                    // has no decoration.
                    String text = amount > 1 ? McGui.shortAmount(amount) : null;
                    if (text != null || catalyst)
                        g.renderItemDecorations(font, one, sx + 1, sy + 1,
                                (catalyst ? "§b" : "") + (text != null ? text : "C"));
                }
            }
            if (hit(mouseX, mouseY, sx, sy)) {
                if (parsed != null) {
                    tooltip.add(parsed.describe().copy().withStyle(ChatFormatting.WHITE));
                    tooltip.addAll(parsed.tooltip());
                } else {
                    tooltip.add(Component.literal(String.valueOf(err)).withStyle(ChatFormatting.RED));
                }
                tooltip.add(Component.translatable("researchit.editor.req_controls").withStyle(ChatFormatting.GRAY));
            }
        }
        if (n < SLOTS) plusSlot(g, x0 + 8 + n * 18, y0 + ROW_REQ, mouseX, mouseY, tooltip, "researchit.editor.req_hint");
    }

    private void renderUnlocks(GuiGraphics g, int mouseX, int mouseY, List<Component> tooltip, ItemStack[] hoveredItem) {
        rowLabel(g, ROW_UNL, "researchit.editor.unlocks");
        JsonArray unlocks = array("unlocks");
        int n = Math.min(unlocks.size(), SLOTS);
        for (int i = 0; i < n; i++) {
            int sx = x0 + 8 + i * 18, sy = y0 + ROW_UNL;
            McGui.slot(g, sx, sy, McGui.TEAL);
            Unlock parsed = null;
            try {
                // Parse failures are ignored here. The slot then shows a barrier and its tooltip
                // shows "?".
                parsed = ResearchParser.parseUnlock(unlocks.get(i));
            } catch (Exception ignored) {}
            List<ItemStack> items = parsed != null ? parsed.displayItems() : List.of();
            ItemStack icon = items.isEmpty() ? new ItemStack(Items.BARRIER)
                    : McGui.cycle(items, 20).copyWithCount(1);
            g.renderItem(icon, sx + 1, sy + 1);
            boolean mod = parsed instanceof BuiltinUnlocks.ModUnlock;
            // Mod unlocks get a yellow "@" badge. Other unlocks covering more than one item show
            // how many.
            if (mod) g.renderItemDecorations(font, icon, sx + 1, sy + 1, "§e@");
            else if (items.size() > 1) g.renderItemDecorations(font, icon, sx + 1, sy + 1, Integer.toString(items.size()));
            if (hit(mouseX, mouseY, sx, sy)) {
                tooltip.add(parsed != null ? parsed.describe().copy().withStyle(ChatFormatting.GOLD) : Component.literal("?"));
                tooltip.add(Component.translatable("researchit.editor.unlock_controls").withStyle(ChatFormatting.GRAY));
            }
        }
        if (n < SLOTS) plusSlot(g, x0 + 8 + n * 18, y0 + ROW_UNL, mouseX, mouseY, tooltip, "researchit.editor.unlock_hint");
    }

    /** Reward item stack list, normalized to an array (handles the singular form). */
    private JsonArray rewardItems() {
        // With no rewards block or no "items" key, a new detached array is returned, and adding to
        // it changes nothing; writes must go through rewardItemsForWrite. A single item value is
        // wrapped into an array and stored back.
        JsonObject rewards = json.has("rewards") && json.get("rewards").isJsonObject() ? json.getAsJsonObject("rewards") : null;
        if (rewards == null || !rewards.has("items")) return new JsonArray();
        JsonElement e = rewards.get("items");
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (e != null && !e.isJsonNull()) a.add(e);
        rewards.add("items", a);
        return a;
    }

    /** Mutating accessor for writes: creates the rewards block, keeps any singular item. */
    private JsonArray rewardItemsForWrite() {
        // Makes sure the rewards object is stored in json and holds an items array, wrapping a
        // single item through rewardItems. The array returned is therefore always attached to the
        // document.
        JsonObject rewards = json.has("rewards") && json.get("rewards").isJsonObject()
                ? json.getAsJsonObject("rewards") : new JsonObject();
        json.add("rewards", rewards);
        if (!rewards.has("items") || !rewards.get("items").isJsonArray())
            rewards.add("items", rewardItems());
        return rewards.getAsJsonArray("items");
    }

    /** Drop an empty rewards block / empty items array so a reward-less file stays clean. */
    private void cleanRewards() {
        // "items" is removed only when it is an empty array. The rewards block is removed only
        // when nothing else, such as "xp", remains in it.
        if (!json.has("rewards") || !json.get("rewards").isJsonObject()) return;
        JsonObject rewards = json.getAsJsonObject("rewards");
        if (rewards.has("items") && rewards.get("items").isJsonArray()
                && rewards.getAsJsonArray("items").isEmpty()) rewards.remove("items");
        if (rewards.size() == 0) json.remove("rewards");
    }

    private void renderRewards(GuiGraphics g, int mouseX, int mouseY, List<Component> tooltip, ItemStack[] hoveredItem) {
        rowLabel(g, ROW_REW, "researchit.editor.rewards");
        JsonArray items = rewardItems();
        // Capped at REWARD_SLOTS, so the XP box has room on the same row.
        int n = Math.min(items.size(), REWARD_SLOTS);
        for (int i = 0; i < n; i++) {
            int sx = x0 + 8 + i * 18, sy = y0 + ROW_REW;
            McGui.slot(g, sx, sy, McGui.TEAL);
            ItemStack stack;
            try {
                // An entry that does not parse as a stack is drawn as a barrier instead of
                // aborting the frame.
                stack = JsonUtil.itemStack(items.get(i));
            } catch (Exception e) {
                stack = new ItemStack(Items.BARRIER);
            }
            g.renderItem(stack, sx + 1, sy + 1);
            g.renderItemDecorations(font, stack, sx + 1, sy + 1);
            if (hit(mouseX, mouseY, sx, sy)) {
                tooltip.add(stack.getHoverName().copy().withStyle(ChatFormatting.WHITE));
                tooltip.add(Component.translatable("researchit.editor.reward_controls").withStyle(ChatFormatting.GRAY));
            }
        }
        if (n < REWARD_SLOTS)
            plusSlot(g, x0 + 8 + n * 18, y0 + ROW_REW, mouseX, mouseY, tooltip, "researchit.editor.reward_hint");
    }

    private void renderPopup(GuiGraphics g, int mouseX, int mouseY, List<Component> tooltip) {
        // Hover lines from the rows are dropped so only the popup option under the mouse gets a
        // tooltip.
        tooltip.clear(); // the popup owns hover while open
        Popup p = popup;
        int w = p.options().size() * 18 + 8;
        g.pose().pushPose();
        // The popup is lifted 400 along z so it draws above the item icons rendered in the rows.
        g.pose().translate(0.0F, 0.0F, 400.0F);
        McGui.panel(g, p.x(), p.y(), w, 26, McGui.VANILLA);
        for (int i = 0; i < p.options().size(); i++) {
            int sx = p.x() + 4 + i * 18, sy = p.y() + 4;
            McGui.slot(g, sx, sy, McGui.VANILLA);
            g.renderItem(p.options().get(i).icon(), sx + 1, sy + 1);
            if (hit(mouseX, mouseY, sx, sy)) {
                // A semi-transparent white overlay marks the option under the mouse.
                g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x80FFFFFF);
                tooltip.add(p.options().get(i).name());
            }
        }
        g.pose().popPose();
    }

    /**
     * An 18-by-18 slot hit test. The int overload is used while rendering and the double overload
     * for mouse events.
     */
    private static boolean hit(int mx, int my, int x, int y) {
        return mx >= x && mx < x + 18 && my >= y && my < y + 18;
    }

    private static boolean hit(double mx, double my, int x, int y) {
        return mx >= x && mx < x + 18 && my >= y && my < y + 18;
    }

    /**
     * The first of the four keys present wins. Otherwise the key is chosen from the type's suffix:
     * fluid, energy and resource use "amount", xp uses "levels", and anything else uses "count".
     * For example {"type":"researchit:xp"} uses "levels".
     */
    private static String amountKey(JsonObject o) {
        for (String k : new String[] {"count", "amount", "levels", "points"})
            if (o.has(k)) return k;
        String type = o.has("type") ? o.get("type").getAsString() : "";
        return type.endsWith("fluid") || type.endsWith("energy") || type.endsWith("resource")
                ? "amount" : type.endsWith("xp") ? "levels" : "count";
    }

    private static long amountOf(JsonObject o) {
        String k = amountKey(o);
        // A missing amount counts as 1.
        return o.has(k) ? o.get(k).getAsLong() : 1;
    }

    /**
     * Scroll step by type, with the larger value when big is true: fluid 250 or 1000, energy and
     * resource 1000 or 10000, xp 1 or 5, and 1 or 8 otherwise.
     */
    static long step(JsonObject o, boolean big) {
        String type = o.has("type") ? o.get("type").getAsString() : "";
        if (type.endsWith("fluid")) return big ? 1000 : 250;
        if (type.endsWith("energy") || type.endsWith("resource")) return big ? 10000 : 1000;
        if (type.endsWith("xp")) return big ? 5 : 1;
        return big ? 8 : 1;
    }

    // ── input ────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // An open popup takes the click. It is cleared before any action runs, and the click is
        // always consumed, so whatever lies underneath never reacts to the same click.
        if (popup != null) {
            Popup p = popup;
            popup = null;
            for (int i = 0; i < p.options().size(); i++) {
                if (hit(mouseX, mouseY, p.x() + 4 + i * 18, p.y() + 4)) {
                    p.options().get(i).action().run();
                    return true;
                }
            }
            return true; // dismiss
        }
        int x = x0, y = y0;

        // Icon slot: a right-click removes the icon, and any other button opens the item picker.
        if (hit(mouseX, mouseY, x + 8, y + 19)) {
            if (button == 1) json.remove("icon");
            else pickItem(ItemPickerScreen.Mode.ITEM, s -> json.addProperty("icon", itemId(s)));
            return true;
        }

        // Prerequisites row
        JsonArray deps = array("dependencies");
        int idx = slotIndex(mouseX, mouseY, ROW_PRE);
        if (idx >= 0) {
            // A right-click on a filled slot removes that dependency, and other buttons do nothing
            // there. Only the plus slot (idx == size) opens the research picker.
            if (idx < deps.size()) {
                if (button == 1) deps.remove(idx);
            } else if (idx == deps.size()) {
                // The picker excludes this research itself and every dependency it already has, so
                // neither can be added twice.
                List<ResourceLocation> exclude = new ArrayList<>();
                exclude.add(id);
                for (JsonElement e : deps) { ResourceLocation r = ref(e.getAsString(), id.getNamespace()); if (r != null) exclude.add(r); }
                minecraft.setScreen(new ResearchPickerScreen(this, exclude,
                        r -> array("dependencies").add(r.toString())));
            }
            return true;
        }

        // Requirements row
        JsonArray reqs = array("requirements");
        idx = slotIndex(mouseX, mouseY, ROW_REQ);
        if (idx >= 0) {
            if (idx < reqs.size()) {
                JsonObject o = reqs.get(idx).getAsJsonObject();
                if (button == 1) {
                    // The buttons are: right-click removes, middle-click flips consume, and any
                    // other button opens the requirement editor.
                    reqs.remove(idx);
                } else if (button == 2) {
                    // The flip starts from the effective value, so with the section default on and
                    // no flag present it writes "consume": false.
                    boolean consume = o.has("consume") ? o.get("consume").getAsBoolean() : consumeDefault();
                    o.addProperty("consume", !consume);
                } else {
                    editRequirement(idx);
                }
            } else if (idx == reqs.size()) {
                // The requirement popup opens below its row. The unlock popup opens 26 pixels (one
                // popup height) above its row.
                openRequirementPopup(x + 8 + idx * 18, y + ROW_REQ + 18);
            }
            return true;
        }

        // Unlocks row
        JsonArray unlocks = array("unlocks");
        idx = slotIndex(mouseX, mouseY, ROW_UNL);
        if (idx >= 0) {
            if (idx < unlocks.size()) {
                // A right-click removes the unlock. A left-click edits it only when it is a JSON
                // object. Middle-clicks are consumed without effect.
                if (button == 1) unlocks.remove(idx);
                else if (button == 0 && unlocks.get(idx).isJsonObject()) editUnlock(unlocks.get(idx).getAsJsonObject());
            } else if (idx == unlocks.size()) {
                openUnlockPopup(x + 8 + idx * 18, y + ROW_UNL - 26);
            }
            return true;
        }

        // Rewards row
        JsonArray rewards = rewardItems();
        idx = slotIndex(mouseX, mouseY, ROW_REW);
        // slotIndex allows columns up to 11, but this row has only 8 slots. Clicks further right,
        // such as on the XP box at x 200 (column 10), fall through to super so the box still gets
        // focus.
        if (idx >= 0 && idx < REWARD_SLOTS) {
            if (idx < rewards.size()) {
                // After removing the item, an empty items array and an empty rewards block are
                // dropped.
                if (button == 1) { rewards.remove(idx); cleanRewards(); }
            } else if (idx == rewards.size()) {
                // New rewards go in as {"id": ..., "count": 1} through the write accessor, since
                // rewardItems may return a detached array.
                pickItem(ItemPickerScreen.Mode.ITEM, s -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", itemId(s));
                    o.addProperty("count", 1);
                    rewardItemsForWrite().add(o);
                });
            }
            return true;
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Re-edit an existing unlock by type; choices mirror the add-unlock popup. */
    private void editUnlock(JsonObject o) {
        // The namespace is removed, so "researchit:item" becomes "item". With no colon, indexOf
        // gives -1 and the whole string is kept.
        String type = o.has("type") ? o.get("type").getAsString() : "";
        type = type.substring(type.indexOf(':') + 1);
        switch (type) {
            case "item" -> {
                // An item unlock is edited as a tag when it has a tag key or any listed value
                // begins with "#". Otherwise a picked item replaces the plural list with a single
                // "item".
                boolean tag = o.has("tag") || o.has("tags")
                        || JsonUtil.stringList(o, o.has("items") ? "items" : "item").stream().anyMatch(v -> v.startsWith("#"));
                if (tag) promptUnlock("item", "item", o);
                else pickItem(ItemPickerScreen.Mode.ITEM, s -> { o.remove("items"); o.addProperty("item", itemId(s)); });
            }
            case "block" -> pickItem(ItemPickerScreen.Mode.BLOCK, s -> { o.remove("blocks"); o.addProperty("block", itemId(s)); });
            case "mod" -> pickItem(ItemPickerScreen.Mode.MOD, s -> o.addProperty("mod", BuiltInRegistries.ITEM.getKey(s.getItem()).getNamespace()));
            case "entity" -> pickItem(ItemPickerScreen.Mode.ENTITY, s -> {
                if (s.getItem() instanceof SpawnEggItem egg) {
                    o.remove("entities");
                    o.addProperty("entity", BuiltInRegistries.ENTITY_TYPE.getKey(egg.getType(s)).toString());
                }
            });
            // Edited as their raw text parameter
            case "recipe", "dimension", "command" -> promptUnlock(type, type, o);
            // Unknown unlock types are left alone on click.
            default -> {}
        }
    }

    /** Which slot index (0-11) was clicked in a row at relative y = rowY, or -1. */
    private int slotIndex(double mx, double my, int rowY) {
        // Returns -1 when the pointer is outside the row's 18-pixel band or left of the first
        // slot. The column is the pixel offset divided by 18: mx = x0 + 48 gives 40 / 18 = 2.
        // Columns past the twelfth also give -1.
        int sy = y0 + rowY;
        if (my < sy || my >= sy + 18 || mx < x0 + 8) return -1;
        int i = (int) (mx - x0 - 8) / 18;
        return i < SLOTS ? i : -1;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Reward slots are checked first. Scrolling changes the count by 1, or by 8 with Shift,
        // clamped to 1..99, so 95 scrolled up with Shift gives 99.
        JsonArray rewards = rewardItems();
        int ri = slotIndex(mouseX, mouseY, ROW_REW);
        if (ri >= 0 && ri < rewards.size()) {
            JsonElement e = rewards.get(ri);
            JsonObject o;
            if (e.isJsonObject()) o = e.getAsJsonObject();
            else { o = new JsonObject(); o.addProperty("id", e.getAsString()); rewards.set(ri, o); }
            int c = JsonUtil.getInt(o, "count", 1) + (scrollY > 0 ? 1 : -1) * (hasShiftDown() ? 8 : 1);
            o.addProperty("count", Mth.clamp(c, 1, 99));
            return true;
        }
        JsonArray reqs = array("requirements");
        int idx = slotIndex(mouseX, mouseY, ROW_REQ);
        if (idx >= 0 && idx < reqs.size()) {
            JsonObject o = reqs.get(idx).getAsJsonObject();
            String key = amountKey(o);
            // The requirement amount moves by step() for its type and is stored under the key
            // amountKey picks, never below 1. For example, a fluid at 1000 scrolled down without
            // Shift becomes 750.
            long v = amountOf(o) + (scrollY > 0 ? 1 : -1) * step(o, hasShiftDown());
            o.add(key, new JsonPrimitive(Math.max(1, v)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The first Escape only closes an open popup. The next one leaves the editor through
        // onClose.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (popup != null) { popup = null; return true; }
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        // Goes back to the parent without saving. Only this screen's copy of the JSON held the
        // edits, so they are discarded.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the editor is open.
        return false;
    }
}
