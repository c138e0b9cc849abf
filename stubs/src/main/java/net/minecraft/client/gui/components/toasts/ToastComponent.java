// Stand-in for Minecraft's ToastComponent (the game is not available here).
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Shows toasts: each frame a toast is rendered with the time since it was added, until it answers HIDE. */
public class ToastComponent {
    private final Minecraft minecraft;
    private final Map<Toast, Long> visible = new LinkedHashMap<>();
    private final List<Toast> added = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addToast(Toast toast) {
        visible.put(toast, minecraft.getMillis());
        added.add(toast);
    }

    public void render(GuiGraphics graphics) {
        for (Toast toast : List.copyOf(visible.keySet())) {
            graphics.pose().pushPose();
            // All toasts share the top edge here, and HIDE removes one at once; the game stacks
            // toasts in slots and slides them in and out.
            graphics.pose().translate(graphics.guiWidth() - toast.width(), 0, 800);
            if (toast.render(graphics, this, minecraft.getMillis() - visible.get(toast)) == Toast.Visibility.HIDE) {
                visible.remove(toast);
            }
            graphics.pose().popPose();
        }
    }

    public void clear() {
        visible.clear();
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public double getNotificationDisplayTimeMultiplier() {
        return minecraft.options.notificationDisplayTime;
    }

    /** Every toast added, oldest first. */
    public List<Toast> addedToasts() {
        return List.copyOf(added);
    }
}
