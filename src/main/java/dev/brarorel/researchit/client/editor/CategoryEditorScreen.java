/*
 * Edits one category as a JsonObject held by the screen, and sends it to the server only on save.
 * The constructor either deep-copies an existing category's JSON or builds defaults with a
 * generated id. The text-box responders, the colour swatches and the icon picker callback all
 * write straight into that object. Rendering reads it back every frame. Saving needs a non-blank
 * title and hands the object to EditorClient.saveCategory. Deleting goes through a confirmation
 * screen. Cancel and Escape just return to the parent, which drops the working copy.
 */
package dev.brarorel.researchit.client.editor;

import com.google.gson.JsonObject;

import dev.brarorel.researchit.client.screen.McButton;
import dev.brarorel.researchit.client.screen.McGui;
import dev.brarorel.researchit.research.JsonUtil;
import dev.brarorel.researchit.research.ResearchCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Edits a category's title, description, icon, colour and sort order. For a new category the
 * id is derived from the title as it is typed.
 */
public class CategoryEditorScreen extends Screen {

    /**
     * Panel size; every widget and hit box is placed as an offset from x0/y0, which init computes.
     */
    private static final int W = 200;
    private static final int H = 116;
    /**
     * Opaque ARGB preset colours; they are compared and stored by their low 24 bits only, so the
     * alpha byte never reaches the JSON.
     */
    private static final int[] PRESETS = {
            0xFF39D5FF, 0xFF5CFF9D, 0xFFFFC857, 0xFFB57BFF, 0xFFFF6B6B, 0xFFFF9F43, 0xFFFFFFFF
    };

    private final Screen parent;
    private final boolean isNew;
    /**
     * Not final because, for a new category, the title responder replaces the id on every
     * keystroke.
     */
    private ResourceLocation id;
    /**
     * Working copy that every control edits; nothing here reaches the server until save().
     */
    private final JsonObject json;
    @Nullable private Component error;
    private int x0, y0;

    public CategoryEditorScreen(Screen parent, @Nullable ResearchCategory existing) {
        super(Component.translatable(existing == null ? "researchit.editor.new_category"
                : "researchit.editor.edit_category"));
        this.parent = parent;
        this.isNew = existing == null;
        if (existing != null) {
            this.id = existing.id();
            // Deep-copied so edits never touch the registry's own object and cancelling leaves the
            // category unchanged.
            this.json = existing.json().deepCopy();
            // Guarantees a title key so the title box and the blank-title check see the category's
            // resolved title text.
            if (!json.has("title")) {
                json.addProperty("title", existing.title().getString());
            }
        } else {
            this.json = new JsonObject();
            json.addProperty("title", "");
            json.addProperty("icon", "minecraft:book");
            json.addProperty("color", "#39D5FF");
            // Starting id from the slug "category" under the configured namespace, suffixed _2, _3
            // and so on if that id is already a category.
            this.id = EditorClient.uniqueCategoryId("category");
        }
    }

    /**
     * Missing keys yield def; primitives (strings, and numbers such as order) come back via
     * getAsString; objects or arrays are read as a text component and flattened to plain text.
     */
    private String str(String key, String def) {
        if (!json.has(key)) { return def; }
        return json.get(key).isJsonPrimitive() ? json.get(key).getAsString()
                : JsonUtil.component(json.get(key)).getString();
    }

    @Override
    protected void init() {
        // Centres the panel; init runs again on resize and on returning from a child screen, and
        // every box is refilled from json.
        x0 = (width - W) / 2;
        y0 = (height - H) / 2;
        EditBox titleBox = new EditBox(font, x0 + 30, y0 + 22, W - 38, 12, Component.empty());
        titleBox.setValue(str("title", ""));
        titleBox.setHint(Component.translatable("researchit.editor.title_hint").withStyle(ChatFormatting.DARK_GRAY));
        // Writes the title on every keystroke; for a new category typing "Iron Age" regenerates
        // the id as <namespace>:iron_age, or iron_age_2 if taken, and a blank title falls back to
        // "category".
        titleBox.setResponder(s -> {
            json.addProperty("title", s);
            if (isNew) { id = EditorClient.uniqueCategoryId(s.isBlank() ? "category" : s); }
        });
        addRenderableWidget(titleBox);

        EditBox descBox = new EditBox(font, x0 + 8, y0 + 44, W - 16, 12, Component.empty());
        descBox.setMaxLength(200);
        descBox.setValue(str("description", ""));
        descBox.setHint(Component.translatable("researchit.editor.desc_hint").withStyle(ChatFormatting.DARK_GRAY));
        descBox.setResponder(s -> {
            // A blank description removes the key instead of storing an empty string.
            if (s.isBlank()) { json.remove("description"); } else { json.addProperty("description", s); }
        });
        addRenderableWidget(descBox);

        EditBox orderBox = new EditBox(font, x0 + W - 48, y0 + 64, 40, 12, Component.empty());
        // "100" is only displayed when order is absent; it is not written into json until the box
        // is edited.
        orderBox.setValue(str("order", "100"));
        // Allows an optional minus and at most five digits, so any accepted number fits an int; ""
        // and "-" pass the filter but fail parseInt below, leaving the last valid order in json.
        orderBox.setFilter(s -> s.matches("-?\\d{0,5}"));
        orderBox.setResponder(s -> {
            try { json.addProperty("order", Integer.parseInt(s)); } catch (NumberFormatException ignored) {}
        });
        addRenderableWidget(orderBox);

        // Only an existing category has something to delete.
        if (!isNew) {
            addRenderableWidget(new McButton(x0 + W - 138, y0 + H - 22, 42, 16,
                    Component.translatable("researchit.editor.delete"), this::delete));
        }
        addRenderableWidget(new McButton(x0 + W - 94, y0 + H - 22, 42, 16,
                Component.translatable("gui.cancel"), this::onClose));
        addRenderableWidget(new McButton(x0 + W - 50, y0 + H - 22, 42, 16,
                Component.translatable("researchit.editor.save"), this::save));

        setInitialFocus(titleBox);
    }

    private int color() {
        return ResearchCategory.parseColor(str("color", "#39D5FF"));
    }

    private ItemStack icon() {
        // If reading the icon entry throws, the fallback icon is drawn instead, so a bad icon
        // value cannot break rendering.
        try { return JsonUtil.itemStack(json.get("icon")); } catch (Exception e) { return JsonUtil.fallbackIcon(); }
    }

    private void save() {
        // A blank title stops the save and puts the message in the header instead.
        if (str("title", "").isBlank()) {
            error = Component.translatable("researchit.editor.need_title");
            return;
        }
        // Sends the whole object under the current id; unlike research saves in EditorClient, this
        // records no undo step.
        EditorClient.saveCategory(id, json);
        minecraft.setScreen(parent);
    }

    private void delete() {
        // Yes deletes and returns to the parent; No reopens this editor, whose init rebuilds the
        // boxes from json so unsaved edits survive.
        minecraft.setScreen(new ConfirmScreen(yes -> {
            if (yes) { EditorClient.deleteCategory(id); minecraft.setScreen(parent); }
            else { minecraft.setScreen(this); }
        }, Component.translatable("researchit.editor.delete_title"),
                Component.translatable("researchit.editor.delete_confirm", str("title", id.toString()))));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        McGui.panel(g, x0, y0, W, H, McGui.TEAL);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The header shows the pending error in red when set, otherwise the screen title, clipped
        // to the panel width.
        McGui.clipped(g, font,
                error != null ? error : title, x0 + 8, y0 + 7, W - 16, error != null ? McGui.RED : 0xFFFFFFFF, true);

        // Icon slot
        McGui.slot(g, x0 + 8, y0 + 19, McGui.TEAL);
        // The icon is resolved from json every frame, so a choice from the item picker shows at
        // once.
        g.renderItem(icon(), x0 + 9, y0 + 20);

        // Colour swatches
        g.drawString(font, Component.translatable("researchit.editor.color"),
                x0 + 8, y0 + 66, 0xFFFFFFFF, true);
        // Seven 10-pixel swatches at a 12-pixel stride from x0+44; mouseClicked uses the same
        // geometry for hit testing.
        int cx = x0 + 44;
        for (int i = 0; i < PRESETS.length; i++) {
            int sx = cx + i * 12;
            g.fill(sx, y0 + 64, sx + 10, y0 + 76, 0xFF000000);
            g.fill(sx + 1, y0 + 65, sx + 9, y0 + 75, PRESETS[i]);
            // Underlines the preset whose RGB equals the current colour, ignoring alpha.
            if ((PRESETS[i] & 0xFFFFFF) == (color() & 0xFFFFFF)) {
                g.fill(sx, y0 + 77, sx + 10, y0 + 78, 0xFFFFFFFF);
            }
        }
        g.drawString(font, Component.translatable("researchit.editor.order"),
                x0 + W - 80, y0 + 66, 0xFFFFFFFF, true);
        // 18x18 hit box of the icon slot; it must stay identical to the one in mouseClicked.
        if (mouseX >= x0 + 8 && mouseX < x0 + 26 && mouseY >= y0 + 19 && mouseY < y0 + 37) {
            g.renderTooltip(font, Component.translatable("researchit.editor.icon_hint"), mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Opens the picker in ITEM mode; the callback stores the chosen item's registry key, e.g.
        // "minecraft:book", as the icon.
        if (mouseX >= x0 + 8 && mouseX < x0 + 26 && mouseY >= y0 + 19 && mouseY < y0 + 37) {
            minecraft.setScreen(new ItemPickerScreen(this, ItemPickerScreen.Mode.ITEM,
                    Component.translatable("researchit.editor.pick.item"),
                    s -> json.addProperty("icon", BuiltInRegistries.ITEM
                            .getKey(s.getItem()).toString())));
            return true;
        }
        int cx = x0 + 44;
        for (int i = 0; i < PRESETS.length; i++) {
            int sx = cx + i * 12;
            if (mouseX >= sx && mouseX < sx + 10 && mouseY >= y0 + 64 && mouseY < y0 + 76) {
                // Stores the colour as six uppercase hex digits without alpha, e.g. 0xFF5CFF9D
                // becomes "#5CFF9D".
                json.addProperty("color", String.format("#%06X", PRESETS[i] & 0xFFFFFF));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape goes through onClose, which returns to the parent without saving.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
