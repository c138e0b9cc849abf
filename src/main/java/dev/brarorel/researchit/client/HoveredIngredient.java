package dev.brarorel.researchit.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers the item or fluid ingredient a screen drew at a GUI-coordinate
 * rectangle, so the database key can resolve ingredients that are not in slots.
 * A capture only counts while its owning screen is still the current one.
 */
public final class HoveredIngredient {
    @Nullable
    private static Screen screen;
    @Nullable
    private static Object ingredient; // ItemStack or FluidStack
    private static int x;
    private static int y;
    private static int w;
    private static int h;

    private HoveredIngredient() {}

    /** Drop the previous capture for the given screen. */
    public static void clear(Screen owner) {
        // Records the owner even while clearing, so a later capture by another screen replaces it.
        screen = owner;
        ingredient = null;
    }

    /** Record an item ingredient at a GUI-coordinate rect. */
    public static void set(Screen owner, ItemStack stack, int x, int y, int w, int h) {
        if (stack.isEmpty()) return;
        // Stored as a one-item copy, so later changes to the caller's stack do not affect the
        // capture.
        put(owner, stack.copyWithCount(1), x, y, w, h);
    }

    /** Record a fluid ingredient (as a one-bucket stack) at a GUI-coordinate rect. */
    public static void set(Screen owner, FluidStack fluid, int x, int y, int w, int h) {
        if (fluid.isEmpty()) return;
        // Fluid amounts are normalised to 1000 (one bucket), whatever amount was drawn.
        put(owner, fluid.copyWithAmount(1000), x, y, w, h);
    }

    private static void put(Screen owner, Object value, int px, int py, int pw, int ph) {
        screen = owner;
        ingredient = value;
        x = px;
        y = py;
        w = pw;
        h = ph;
    }

    /**
     * The ingredient at the given GUI-scaled mouse position, or null if nothing
     * was captured there or the capturing screen is no longer open.
     */
    @Nullable
    public static Object at(double mouseX, double mouseY) {
        Screen current = Minecraft.getInstance().screen;
        if (ingredient == null || current == null || current != screen) return null;
        // The rectangle is half-open: with x = 10 and w = 16, mouse x from 10 up to but not
        // including 26 matches.
        if (mouseX < x || mouseY < y || mouseX >= x + w || mouseY >= y + h) return null;
        return ingredient;
    }

    public static int x() { return x; }
    public static int y() { return y; }
    public static int w() { return w; }
    public static int h() { return h; }
}
