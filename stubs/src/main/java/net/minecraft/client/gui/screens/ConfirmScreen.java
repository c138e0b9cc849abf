// Stand-in for Minecraft's ConfirmScreen (the game is not available here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

/** A yes/no question with two buttons; the answer goes to the callback (Escape answers no). */
public class ConfirmScreen extends Screen {
    /** Receives the answer. */
    @FunctionalInterface
    public interface BooleanConsumer {
        /**
         * The game's ConfirmScreen takes fastutil's BooleanConsumer for its callback rather than
         * an interface nested in the screen.
         */
        void accept(boolean value);
    }

    protected final BooleanConsumer callback;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        addRenderableWidget(button(Component.translatable("gui.yes"), true, width / 2 - 155));
        addRenderableWidget(button(Component.translatable("gui.no"), false, width / 2 + 5));
    }

    private AbstractButton button(Component label, boolean answer, int x) {
        return new AbstractButton(x, height / 6 + 96, 150, 20, label) {
            @Override
            public void onPress() {
                callback.accept(answer);
            }
        };
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 70, 0xFFFFFF);
        g.drawWordWrap(font, message, width / 2 - 150, 90, 300, 0xFFFFFF);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 256) return super.keyPressed(keyCode, scanCode, modifiers);
        callback.accept(false);
        return true;
    }
}
