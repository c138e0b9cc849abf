// Stand-in for Minecraft's MultiLineEditBox (the game is not available here).
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A multi-line text area: a character limit, typing and Backspace at the end, newlines on Enter, a value listener. */
public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = s -> {};

    /**
     * The placeholder argument is ignored here, while the game's box shows the placeholder
     * whenever its text is empty.
     */
    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setCharacterLimit(int limit) {
        this.characterLimit = limit;
    }

    public void setValueListener(Consumer<String> listener) {
        this.valueListener = listener;
    }

    public void setValue(String text) {
        value = text.length() > characterLimit ? text.substring(0, characterLimit) : text;
        valueListener.accept(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) return false;
        if (keyCode == 257 || keyCode == 335) return charTyped('\n', modifiers);
        if (keyCode != 259) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || (codePoint < ' ' && codePoint != '\n') || codePoint == '\u00A7') return false;
        if (value.length() < characterLimit) setValue(value + codePoint);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Lines that do not fit the height are simply not drawn here; the game's box scrolls its
        // text and draws a cursor.
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        List<String> lines = font.wrap(value, width - 8);
        for (int i = 0; i < lines.size() && (i + 1) * font.lineHeight <= height - 8; i++) {
            g.drawString(font, lines.get(i), getX() + 4, getY() + 4 + i * font.lineHeight, 0xFFE0E0E0);
        }
    }
}
