/*
 * Shows a small dialog with one text field, a row of suggestion buttons that fill the field, and
 * Cancel and Done buttons. Each edit runs the validator on the trimmed text and stores its result
 * as the error, and render shows that error only while the field is not blank. The Done button and
 * Enter both go through done, which validates again and, if the value is valid, switches back to
 * the parent before passing the trimmed value to onDone. Cancel and Escape return without calling
 * it.
 */
package dev.brarorel.researchit.client.editor;

import dev.brarorel.researchit.client.screen.McButton;
import dev.brarorel.researchit.client.screen.McGui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Single-value prompt. The caller supplies the title, a placeholder hint rendered <em>inside</em>
 * the field, a one-click suggestion row and a validator that returns the inline error shown
 * inside the dialog when the value is bad (null when valid). Done only accepts a valid value.
 */
public class TextPromptScreen extends Screen {
    /**
     * Dialog width and height; the field, chip row and buttons are all placed relative to these.
     */
    private static final int W = 220, H = 74;

    private final Screen parent;
    private final String initial;
    private final Component hint;
    /**
     * Returns null for a valid value, otherwise the message to show; it always receives the
     * trimmed text.
     */
    private final Function<String, Component> validator;
    private final Consumer<String> onDone;
    private final List<String> suggestions;

    private EditBox box;
    /**
     * Latest validator result, refreshed on each edit, in init and in done.
     */
    private @Nullable Component error;
    private int x0, y0;

    public TextPromptScreen(Screen parent, Component title, String initial, Component hint,
                            List<String> suggestions,
                            Function<String, Component> validator,
                            Consumer<String> onDone) {
        super(title);
        this.parent = parent;
        this.initial = initial;
        this.hint = hint;
        this.suggestions = suggestions;
        this.validator = validator;
        this.onDone = onDone;
    }

    @Override
    protected void init() {
        x0 = (width - W) / 2;
        y0 = (height - H) / 2;

        String old = box != null ? box.getValue() : initial;   // keep typing across rescales
        box = new EditBox(font, x0 + 8, y0 + 20, W - 16, 12, title);
        box.setMaxLength(256);
        box.setValue(old);
        box.setHint(hint.copy().withStyle(ChatFormatting.DARK_GRAY));
        box.setResponder(s -> error = validator.apply(s.trim()));
        addRenderableWidget(box);
        setInitialFocus(box);

        // One-click suggestion chips (click to fill the field).
        int sx = x0 + 8;
        for (String s : suggestions) {
            int w = font.width(s) + 8;
            // Chips are laid out left to right with 2 pixels between them and stop at the first
            // one that would cross the right margin x0 + W - 8, so any later suggestion is dropped
            // even if it is shorter.
            if (sx + w > x0 + W - 8) break;
            // Each chip replaces the whole field with its text, which also fires the responder and
            // validates again.
            addRenderableWidget(new McButton(sx, y0 + 36, w, 12, Component.literal(s),
                    () -> box.setValue(s)).palette(() -> McGui.DARK));
            sx += w + 2;
        }

        addRenderableWidget(new McButton(x0 + W - 94, y0 + H - 22, 42, 16,
                Component.translatable("gui.cancel"), this::onClose));
        addRenderableWidget(new McButton(x0 + W - 50, y0 + H - 22, 42, 16,
                Component.translatable("gui.done"), this::done));

        // The responder only runs on edits, so the starting value is validated here to make error
        // match it before the first frame.
        error = validator.apply(box.getValue().trim());
    }

    private void done() {
        // Validation runs again here instead of relying on the stored error, and the same trimmed
        // string that passed is the one handed to onDone.
        String v = box.getValue().trim();
        error = validator.apply(v);
        if (error != null) return;                 // inline error already shown; keep open
        minecraft.setScreen(parent);               // close first, then report the value
        onDone.accept(v);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {
        super.renderBackground(g, mouseX, mouseY, pt);
        McGui.panel(g, x0, y0, W, H, McGui.TEAL);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        super.render(g, mouseX, mouseY, pt);
        McGui.clipped(g, font, title, x0 + 8, y0 + 7, W - 16, -1, true);
        if (error != null && !box.getValue().isBlank()) {   // no "required" nag on an empty field
            // Width W - 106 (114 pixels for W = 220) ends the text at x0 + 122, short of the
            // Cancel button at x0 + 126.
            McGui.clipped(g, font, error, x0 + 8, y0 + H - 18, W - 106, McGui.RED, true);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Both Enter keys submit through done, so an invalid value keeps the dialog open just as
        // the Done button does.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { done(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    @Override
    public boolean isPauseScreen() { return false; }
}
