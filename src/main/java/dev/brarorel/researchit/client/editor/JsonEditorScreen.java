/*
 * Edits a JSON object as pretty-printed text in a multi-line box. Apply parses the text; on
 * success it returns to the parent and passes the new object to the callback, otherwise it shows
 * the parse message. Cancel and Escape leave without calling the callback.
 */
package dev.brarorel.researchit.client.editor;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.brarorel.researchit.client.screen.McButton;
import dev.brarorel.researchit.client.screen.McGui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Raw-JSON editor: edit the text directly and apply it. Applying only succeeds when the text
 * parses as a JSON object; otherwise the parse error is shown.
 */
public class JsonEditorScreen extends Screen {

    private final Screen parent;
    private final Consumer<JsonObject> onApply;
    /**
     * Current text, kept in sync by the listener so it survives init rebuilding the box.
     */
    private String text;
    private MultiLineEditBox box;
    private Component error;
    private int x0, y0, w, h;

    public JsonEditorScreen(Screen parent, JsonObject json, Consumer<JsonObject> onApply) {
        super(Component.translatable("researchit.editor.json_title"));
        this.parent = parent;
        this.onApply = onApply;
        this.text = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json);
    }

    @Override
    protected void init() {
        // The panel is capped at 320x240 and shrinks to keep a 10-pixel margin on small windows.
        w = Math.min(width - 20, 320);
        h = Math.min(height - 20, 240);
        x0 = (width - w) / 2;
        y0 = (height - h) / 2;
        box = new MultiLineEditBox(font, x0 + 8, y0 + 20, w - 16, h - 46, Component.empty(), Component.empty());
        box.setCharacterLimit(100000);
        box.setValue(text);
        // Any edit clears the previous error.
        box.setValueListener(s -> { text = s; error = null; });
        addRenderableWidget(box);

        addRenderableWidget(new McButton(x0 + w - 116, y0 + h - 22, 52, 16,
                Component.translatable("gui.cancel"), this::onClose));
        addRenderableWidget(new McButton(x0 + w - 60, y0 + h - 22, 52, 16,
                Component.translatable("researchit.editor.apply"), this::apply));
        setInitialFocus(box);
    }

    private void apply() {
        try {
            // getAsJsonObject throws when the top level is not an object, e.g. an array, and the
            // catch handles that like a syntax error.
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            minecraft.setScreen(parent);
            onApply.accept(json);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // failing.
            error = Component.literal(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        McGui.panel(g, x0, y0, w, h, McGui.TEAL);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, title, x0 + 8, y0 + 7, 0xFFFFFFFF, true);
        if (error != null) {
            // Width w-130 keeps the error text clear of the two buttons on the same row.
            McGui.clipped(g, font, error, x0 + 8, y0 + h - 18, w - 130, McGui.RED, true);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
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
