// Stand-in for Minecraft's EditBox (the game is not available here).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A one-line text field: a cursor, a length limit, a filter, a responder and a hint. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean isEditable = true;
    private int cursorPos;
    @Nullable
    private Consumer<String> responder;
    private Predicate<String> filter = s -> true;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(@Nullable Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        if (responder != null) responder.accept(value);
    }

    public String getValue() {
        return value;
    }

    /** Replaces the characters between the cursor and {@code end} with {@code text}, if the result passes. */
    private void replace(int end, String text) {
        // Unlike Minecraft's EditBox, this stub keeps no selection, so only the cursor and the
        // given end bound the replaced range.
        int from = Math.max(0, Math.min(cursorPos, end));
        int to = Math.min(value.length(), Math.max(cursorPos, end));
        String candidate = value.substring(0, from) + text + value.substring(to);
        // Minecraft cuts inserted text to fit the length limit; this stub drops the whole edit
        // when the result would exceed maxLength.
        if (!isEditable || candidate.length() > maxLength || !filter.test(candidate)) return;
        value = candidate;
        cursorPos = from + text.length();
        if (responder != null) responder.accept(value);
    }

    public void moveCursorToStart(boolean select) {
        // The select argument is ignored here; Minecraft extends the selection to the start when
        // it is true.
        cursorPos = 0;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) return false;
        // Minecraft also handles select-all, copy, cut and paste shortcuts and word jumps; this
        // stub handles only these six keys.
        switch (keyCode) {
            case 259 -> replace(cursorPos - 1, "");
            case 261 -> replace(cursorPos + 1, "");
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);
            case 268 -> cursorPos = 0;
            case 269 -> cursorPos = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || codePoint < ' ' || codePoint == '\u00A7' || codePoint == 127) return false;
        replace(cursorPos, Character.toString(codePoint));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int color = isEditable ? 0xE0E0E0 : 0x707070;
        if (value.isEmpty() && hint != null) {
            g.drawString(font, hint, getX() + 4, getY() + (height - 8) / 2, color);
        } else {
            g.drawString(font, font.plainSubstrByWidth(value, width - 8), getX() + 4, getY() + (height - 8) / 2, color);
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value.substring(0, length));
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }
}
