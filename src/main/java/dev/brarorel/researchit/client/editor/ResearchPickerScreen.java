/*
 * Lets the user choose one research entry from the client registry: a search box filters the list,
 * the list shows seven rows at a time, and a click on a row returns to the parent screen and
 * passes the chosen id to the callback. init builds the box and runs the first filter, and every
 * edit of the box runs refilter again. refilter rebuilds the shown list and resets scrolling, and
 * render, mouseClicked and mouseScrolled all read that list together with the shared scroll
 * offset. Escape or closing goes back to the parent without calling the callback.
 */
package dev.brarorel.researchit.client.editor;

import dev.brarorel.researchit.client.screen.McGui;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/** Research picker: a search box over a scrollable list of icon rows from the client registry. */
public class ResearchPickerScreen extends Screen {
    /**
     * Panel width and height in GUI pixels, and the number of 18-pixel list rows visible at once
     * (7 × 18 = 126 pixels of list).
     */
    private static final int W = 196, H = 170, ROWS = 7;

    private final Screen parent;
    /**
     * Ids never offered for picking; each research id is checked against it in refilter.
     */
    private final Collection<ResourceLocation> exclude;
    private final Consumer<ResourceLocation> onPick;

    /**
     * Registry entries that pass the exclusion and the current query, in registry iteration order.
     */
    private final List<Research> shown = new ArrayList<>();
    private EditBox search;
    /**
     * Index into shown of the top visible row; mouseScrolled keeps it between 0 and shown.size() -
     * ROWS, and refilter sets it back to 0.
     */
    private int scroll;
    /**
     * Top-left corner of the centred panel, recomputed by init on every resize.
     */
    private int x0, y0;

    public ResearchPickerScreen(Screen parent, Collection<ResourceLocation> exclude,
                                Consumer<ResourceLocation> onPick) {
        super(Component.translatable("researchit.editor.pick_research"));
        this.parent = parent;
        this.exclude = exclude;
        this.onPick = onPick;
    }

    @Override
    protected void init() {
        x0 = (width - W) / 2;
        y0 = (height - H) / 2;

        search = new EditBox(font, x0 + 9, y0 + 20, W - 18, 12,
                Component.translatable("researchit.gui.search"));
        search.setHint(Component.translatable("researchit.gui.search").withStyle(ChatFormatting.DARK_GRAY));
        search.setResponder(s -> refilter());
        addRenderableWidget(search);
        setInitialFocus(search);

        refilter();
    }

    private void refilter() {
        shown.clear();
        // The query is trimmed and lowercased; an empty query keeps every entry that is not
        // excluded.
        String q = search.getValue().trim().toLowerCase(Locale.ROOT);
        for (Research r : ResearchRegistry.client().all()) {
            if (exclude.contains(r.id())) continue;
            // An entry passes when its lowercased title or its id string contains the query, e.g.
            // typing "Gold" matches a title "Golden Tools".
            if (!q.isEmpty() && !r.title().getString().toLowerCase(Locale.ROOT).contains(q)
                    && !r.id().toString().contains(q)) continue;
            shown.add(r);
        }
        // The old offset could point past the end of a shorter list, so scrolling restarts at the
        // top.
        scroll = 0;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        super.render(g, mouseX, mouseY, pt);
        McGui.panel(g, x0, y0, W, H, McGui.TEAL);
        g.drawString(font, title, x0 + 8, y0 + 7, -1, true);
        search.render(g, mouseX, mouseY, pt);

        int ly = y0 + 38;
        McGui.inset(g, x0 + 7, ly - 1, W - 14, ROWS * 18 + 2, McGui.TEAL);
        for (int i = 0; i < ROWS; i++) {
            // Row i shows entry i + scroll; the loop stops early when fewer than seven entries
            // remain.
            int idx = i + scroll;
            if (idx >= shown.size()) break;
            Research r = shown.get(idx);
            int ry = ly + i * 18;
            // Hover uses the same column bounds and 18-pixel row height as the hit test in
            // mouseClicked, so the highlighted row is the one a click picks.
            boolean hover = mouseX >= x0 + 8 && mouseX < x0 + W - 8 && mouseY >= ry && mouseY < ry + 18;
            if (hover) g.fill(x0 + 8, ry, x0 + W - 8, ry + 18, 0x40FFFFFF);
            g.renderItem(r.displayIcon(), x0 + 10, ry + 1);
            McGui.clipped(g, font, r.title(), x0 + 30, ry + 5, W - 44, -1, true);
        }

        if (shown.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("researchit.gui.none"),
                    x0 + W / 2, ly + 50, McGui.GREY);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int ly = y0 + 38;
        // Clicks inside the list area are consumed even on empty rows below the last entry, so
        // they never reach other widgets.
        if (mx >= x0 + 8 && mx < x0 + W - 8 && my >= ly && my < ly + ROWS * 18) {
            // The cast applies to the offset before integer division: a click 40 pixels below the
            // list top gives row 2, plus scroll.
            int idx = (int) (my - ly) / 18 + scroll;
            if (idx < shown.size()) {
                var id = shown.get(idx).id();
                minecraft.setScreen(parent);          // close first, parent re-opens.
                onPick.accept(id);
            }
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Each wheel event moves exactly one row whatever its magnitude, and scrolling up
        // (positive sy) lowers the offset. With 10 entries the offset ranges 0..3; with 7 or fewer
        // it stays 0.
        scroll = Mth.clamp(scroll - (int) Math.signum(sy), 0, Math.max(0, shown.size() - ROWS));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape returns to the parent without calling onPick.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }

    @Override
    public boolean isPauseScreen() { return false; }
}
