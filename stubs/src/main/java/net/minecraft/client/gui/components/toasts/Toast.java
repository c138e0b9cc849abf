// Stand-in for Minecraft's Toast (the game is not available here).
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

/** A notification drawn in the top-right corner until it answers HIDE. */
public interface Toast {
    Visibility render(GuiGraphics graphics, ToastComponent component, long timeSinceShown);

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }

    enum Visibility {
        SHOW,
        HIDE
    }
}
