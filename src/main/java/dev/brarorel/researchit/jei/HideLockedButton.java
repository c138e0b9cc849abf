package dev.brarorel.researchit.jei;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.client.ResearchKeys;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The "hide locked recipes" toggle button drawn next to JEI's config button, painted through the
 * normal screen-render event. It only exists while the ingredient list is displayed and the feature
 * is enabled in config. Its position is taken from JEI's own config button area, read through
 * reflection; if any step of that fails, the failure is logged once, cached with
 * {@code reflectionFailed}, and the button falls back to a fixed corner of the screen.
 * Click handling is its own registered event, separate from rendering.
 */
final class HideLockedButton {
    private HideLockedButton() {
    }

    private static final int SIZE = 20;
    private static final ResourceLocation ICON_ON = ResearchIt.id("textures/gui/jei_hide_on.png");
    private static final ResourceLocation ICON_OFF = ResearchIt.id("textures/gui/jei_hide_off.png");
    /** Vanilla button sprites for the normal and hovered states. */
    private static final ResourceLocation BUTTON = ResourceLocation.withDefaultNamespace("widget/button");
    private static final ResourceLocation BUTTON_HOVER = ResourceLocation.withDefaultNamespace("widget/button_highlighted");

    @Nullable
    private static IJeiRuntime runtime;
    private static boolean registered;
    /* reflection into JEI's ingredient list overlay, used only to read where its config button is so this one sits by it */
    @Nullable
    private static Field configButtonField;
    @Nullable
    private static Method getAreaMethod;
    private static boolean reflectionFailed;

    /**
     * Calling this again only swaps the runtime. The registered flag keeps the listeners from
     * being added twice, and a null runtime hides the button through area().
     */
    static void init(@Nullable IJeiRuntime rt) {
        runtime = rt;
        if (rt != null && !registered) {
            registered = true;
            // Rendering at LOWEST draws the button after other render handlers. The click handler
            // at HIGHEST sees the press before lower-priority handlers.
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, HideLockedButton::onRender);
            NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, HideLockedButton::onClick);
        }
    }

    /**
     * Where to place the toggle, or {@code null} when it shouldn't be shown right now. Sits beside
     * JEI's config button, found through a reflective read of that button's area; when the button
     * can't be found, a fixed corner of the screen is used instead. Only shown while the ingredient
     * list is displayed.
     */
    @Nullable
    static Rect2i area() {
        IJeiRuntime rt = runtime;
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        if (rt == null || screen == null || !ResearchConfig.JEI_SHOW_HIDE_BUTTON.get() || !ResearchConfig.LOCKING_ENABLED.get()) {
            return null;
        }
        if (!rt.getIngredientListOverlay().isListDisplayed()) {
            return null;
        }
        Rect2i config = configButtonArea(rt);
        // A width of zero or less is treated as a button that hasn't been laid out yet.
        if (config == null || config.getWidth() <= 0) {
            /* no usable config button, take a fixed corner rather than not showing it at all */
            return new Rect2i(screen.width - SIZE - 6, screen.height - SIZE * 2 - 8, SIZE, SIZE);
        }
        // This checks only horizontal overlap between JEI's config button and the container's GUI
        // columns.
        boolean underGui = screen instanceof AbstractContainerScreen<?> acs
                && config.getX() < acs.getGuiLeft() + acs.getXSize()
                && config.getX() + config.getWidth() > acs.getGuiLeft();
        // The button needs SIZE + 4 = 24 px above the config button. It is placed 22 px up,
        // leaving a 2 px gap.
        if (!underGui && config.getY() >= SIZE + 4) {
            /* above the config button when it doesn't overlap the container GUI and there's room */
            return new Rect2i(config.getX(), config.getY() - SIZE - 2, SIZE, SIZE);
        }
        /* otherwise to the right of the config button */
        return new Rect2i(config.getX() + config.getWidth() + 2, config.getY(), SIZE, SIZE);
    }

    /** Reflectively locate JEI's config button area. {@code null} when it can't be found. */
    @Nullable
    private static Rect2i configButtonArea(IJeiRuntime rt) {
        if (reflectionFailed) {
            return null;
        }
        try {
            Object overlay = rt.getIngredientListOverlay();
            if (configButtonField == null) {
                Class<?> c = overlay.getClass();
                // getDeclaredField only searches one class, so walk up the superclass chain until
                // some class declares the field.
                while (c != null && configButtonField == null) {
                    try {
                        configButtonField = c.getDeclaredField("configButton");
                    } catch (NoSuchFieldException e) {
                        c = c.getSuperclass();
                    }
                }
                if (configButtonField == null) {
                    throw new NoSuchFieldException("configButton");
                }
                configButtonField.setAccessible(true);
            }
            // The field and getArea are looked up once and reused. getArea is resolved on the
            // first button's class.
            Object button = configButtonField.get(overlay);
            if (getAreaMethod == null) {
                getAreaMethod = button.getClass().getMethod("getArea");
            }
            Object rect = getAreaMethod.invoke(button);
            Class<?> rc = rect.getClass();
            // Each accessor returns a boxed Integer, and the cast unboxes it.
            int x = (int) rc.getMethod("getX").invoke(rect);
            int y = (int) rc.getMethod("getY").invoke(rect);
            int w = (int) rc.getMethod("getWidth").invoke(rect);
            int h = (int) rc.getMethod("getHeight").invoke(rect);
            return new Rect2i(x, y, w, h);
        } catch (Throwable t) {
            reflectionFailed = true;
            ResearchIt.LOGGER.info("JEI config button not found ({}), placing the hide-locked button in the corner", t.toString());
            return null;
        }
    }

    /**
     * The right and bottom edges are exclusive, so a 20 px button covers pixels x to x+19.
     */
    private static boolean hovered(Rect2i a, double mx, double my) {
        return mx >= a.getX() && my >= a.getY() && mx < a.getX() + a.getWidth() && my < a.getY() + a.getHeight();
    }

    private static void onRender(ScreenEvent.Render.Post event) {
        Rect2i a = area();
        if (a == null) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        int mx = event.getMouseX();
        int my = event.getMouseY();
        boolean hover = hovered(a, mx, my);
        boolean on = JeiLockSync.hideAll();
        /* button background with the state icon on top, raised above the rest of the screen */
        g.pose().pushPose();
        // The z offset of 350 keeps the button above items and other screen contents drawn at
        // lower depth.
        g.pose().translate(0, 0, 350);
        g.blitSprite(hover ? BUTTON_HOVER : BUTTON, a.getX(), a.getY(), a.getWidth(), a.getHeight());
        g.blit(on ? ICON_ON : ICON_OFF, a.getX() + 2, a.getY() + 2, 0.0F, 0.0F, 16, 16, 16, 16);
        /* while the locked-recipe index is still being built, draw a progress bar along the bottom
           of the button */
        if (on && !JeiLockSync.indexReady()) {
            // The bar spans the 16 px inside the border. For example, a progress of 0.5 gives w =
            // 8.
            int w = (int) ((a.getWidth() - 4) * JeiLockSync.indexProgress());
            // The dark track is drawn full width first, then the gold fill is drawn over it. Both
            // are 1 px tall and sit 2 px above the bottom.
            g.fill(a.getX() + 2, a.getY() + a.getHeight() - 3, a.getX() + a.getWidth() - 2,
                    a.getY() + a.getHeight() - 2, 0xFF3A2A10);
            g.fill(a.getX() + 2, a.getY() + a.getHeight() - 3, a.getX() + 2 + w,
                    a.getY() + a.getHeight() - 2, 0xFFFFC23A);
        }
        g.pose().popPose();
        if (hover) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.translatable("researchit.jei.hide.title"));
            tip.add(Component.translatable(on ? "researchit.jei.hide.on" : "researchit.jei.hide.off")
                    .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.GRAY));
            tip.add(Component.translatable("researchit.jei.hide.desc").withStyle(ChatFormatting.DARK_GRAY));
            /* indexing progress as a percentage while the index is still building */
            if (on && !JeiLockSync.indexReady()) {
                tip.add(Component.translatable("researchit.jei.hide.indexing",
                        (int) (JeiLockSync.indexProgress() * 100)).withStyle(ChatFormatting.GOLD));
            }
            if (!ResearchKeys.TOGGLE_HIDE_LOCKED.isUnbound()) {
                tip.add(Component
                        .translatable("researchit.jei.hide.key", ResearchKeys.TOGGLE_HIDE_LOCKED.getTranslatedKeyMessage())
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            g.pose().pushPose();
            // The tooltip is lifted above the button's own z of 350 so the button can't cover it.
            g.pose().translate(0, 0, 400);
            Font font = Minecraft.getInstance().font;
            /* wrap each tooltip line to a fixed width */
            List<FormattedCharSequence> lines = new ArrayList<>();
            for (Component c : tip) {
                // 190 is the maximum line width in pixels. Long translations split into several
                // lines.
                lines.addAll(font.split(c, 190));
            }
            g.renderTooltip(font, lines, mx, my);
            g.pose().popPose();
        }
    }

    private static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only the primary (left) button toggles.
        if (event.getButton() != 0) {
            return;
        }
        Rect2i a = area();
        if (a == null || !hovered(a, event.getMouseX(), event.getMouseY())) {
            return;
        }
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        JeiLockSync.toggleHideAll();
        // Cancelling stops the press from reaching the screen, so a slot or widget under the
        // button doesn't also react.
        event.setCanceled(true);
    }
}
