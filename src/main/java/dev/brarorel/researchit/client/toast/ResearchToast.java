/*
 * Builds and draws research notifications on the vanilla advancement toast sprite. completed()
 * makes a gold-headed toast for one finished research, and addDiscovered() folds a batch of
 * discoveries into one cyan-headed toast and queues it itself. The toast component calls render
 * every frame to draw the header, the clipped title and the icon, and render also reports when the
 * display time has run out. Only discovery toasts play a sound, and only on their first frame.
 */
package dev.brarorel.researchit.client.toast;

import dev.brarorel.researchit.client.screen.McGui;
import dev.brarorel.researchit.registry.ModSounds;
import dev.brarorel.researchit.research.Research;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The toast shown for a completed or discovered research, drawn on the vanilla advancement
 * toast sprite.
 */
public class ResearchToast implements Toast {

    private static final ResourceLocation BACKGROUND = ResourceLocation.withDefaultNamespace("toast/advancement");
    /** Display time in milliseconds, scaled by the notification display time multiplier. */
    private static final long DURATION = 5000L;

    private final Component header;
    private final Component title;
    private final ItemStack icon;
    private final int headerColor;
    private final boolean discover;
    /**
     * Set on the first rendered frame so the discovery sound plays once, even though render runs
     * every frame while the toast is visible.
     */
    private boolean playedSound;

    private ResearchToast(Component header, Component title, ItemStack icon, int headerColor, boolean discover) {
        this.header = header;
        this.title = title;
        this.icon = icon;
        this.headerColor = headerColor;
        this.discover = discover;
    }

    /** "Research completed: {title}". */
    public static ResearchToast completed(Research r, String researcher) {
        return new ResearchToast(Component.translatable("researchit.toast.completed"),
                r.title(), r.displayIcon(), McGui.GOLD, false);
    }

    /**
     * Discoveries as ONE aggregated toast, showing the first research's icon. Several at once
     * show the first title plus the number of others.
     */
    public static void addDiscovered(ToastComponent toasts, List<Research> list) {
        // The list must be non-empty, since get(0) throws otherwise; with three discoveries the
        // title becomes the first research's title plus the count 2.
        Research first = list.get(0);
        Component title = list.size() > 1
                ? Component.translatable("researchit.toast.discovered_many", first.title(), list.size() - 1)
                : first.title();
        toasts.addToast(new ResearchToast(Component.translatable("researchit.toast.discovered"),
                title,
                first.displayIcon(),
                McGui.CYAN, true));
    }

    @Override
    public Visibility render(GuiGraphics g, ToastComponent component, long timeSinceShown) {
        if (discover && !playedSound) {
            playedSound = true;
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(ModSounds.RESEARCH_DISCOVER.get(), 1.3F, 0.7F));
        }
        Font font = component.getMinecraft().font;
        g.blitSprite(BACKGROUND, 0, 0, width(), height());
        g.drawString(font, header, 30, 7, headerColor, false);
        // Text starts at x 30, so subtracting 34 from the toast width leaves a 4-pixel margin at
        // the right edge; longer titles are clipped to fit.
        int maxWidth = width() - 34;
        McGui.clipped(g, font, title, 30, 18, maxWidth, 0xFFFFFFFF, false);
        g.renderFakeItem(icon, 8, 8);
        // With the 5000 ms base and a display time multiplier of 1.5, the toast switches to HIDE
        // once 7500 ms have passed since it was first shown.
        return timeSinceShown >= DURATION * component.getNotificationDisplayTimeMultiplier()
                ? Visibility.HIDE : Visibility.SHOW;
    }
}
