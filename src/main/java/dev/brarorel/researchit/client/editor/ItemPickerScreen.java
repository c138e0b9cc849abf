/*
 * Shows a searchable, scrollable 9x6 grid of item stacks and passes the clicked one to a callback.
 * The constructor builds the candidate list once from the item registry, filtered by mode.
 * refilter narrows it into the shown list whenever the search text changes, and resets scrolling.
 * render and mouseClicked both map grid slots to list indices through the same row offset, so they
 * must stay in step. A pick returns to the parent screen first and then hands a copy of the stack
 * to the callback.
 */
package dev.brarorel.researchit.client.editor;

import dev.brarorel.researchit.client.screen.McGui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.material.Fluids;

import org.lwjgl.glfw.GLFW;

/** Searchable grid of registered items, filtered by mode. Hands a copy of the chosen stack to the callback. */
public class ItemPickerScreen extends Screen {

    /**
     * ITEM and MOD keep the same items; MOD only changes the hover tooltip to name the item's
     * namespace.
     */
    public enum Mode { ITEM, BLOCK, FLUID, ENTITY, MOD }

    private static final int COLS = 9;
    private static final int ROWS = 6;
    private static final int W = 176;
    private static final int H = 166;

    private final Screen parent;
    private final Mode mode;
    private final Consumer<ItemStack> onPick;
    /**
     * all is fixed after construction; shown is the current search result drawn by the grid.
     */
    private final List<ItemStack> all = new ArrayList<>();
    private final List<ItemStack> shown = new ArrayList<>();
    private EditBox search;
    /**
     * Scroll offset in whole rows, kept within 0..maxScroll().
     */
    private int scroll;
    private int x0, y0;

    public ItemPickerScreen(Screen parent, Mode mode, Component title, Consumer<ItemStack> onPick) {
        super(title);
        this.parent = parent;
        this.mode = mode;
        this.onPick = onPick;
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR) { continue; }
            boolean keep = switch (mode) {
                case ITEM, MOD -> true;
                case BLOCK -> item instanceof BlockItem;
                // Only buckets holding a fluid; the empty bucket is excluded.
                case FLUID -> item instanceof BucketItem b
                        && b.content != Fluids.EMPTY;
                case ENTITY -> item instanceof SpawnEggItem;
            };
            if (keep) { all.add(new ItemStack(item)); }
        }
    }

    @Override
    protected void init() {
        x0 = (width - W) / 2;
        y0 = (height - H) / 2;
        // The search box is recreated on each init, for example on resize, so the typed query is
        // carried over.
        String old = search != null ? search.getValue() : "";
        search = new EditBox(font, x0 + 9, y0 + 20, W - 18, 12, Component.translatable("researchit.gui.search"));
        search.setHint(Component.translatable("researchit.editor.search_hint").withStyle(ChatFormatting.DARK_GRAY));
        search.setValue(old);
        search.setResponder(s -> refilter());
        addRenderableWidget(search);
        setInitialFocus(search);
        refilter();
    }

    private void refilter() {
        shown.clear();
        String q = search.getValue().trim().toLowerCase(Locale.ROOT);
        for (ItemStack s : all) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(s.getItem());
            boolean match;
            // A leading "@" matches namespaces by prefix, e.g. "@mine" keeps minecraft items and a
            // lone "@" keeps everything.
            if (q.startsWith("@")) {
                match = id.getNamespace().startsWith(q.substring(1));
            } else {
                // Otherwise the query must appear in the registry id or the lowercased display
                // name; an empty query matches all.
                match = q.isEmpty() || id.toString().contains(q)
                        || s.getHoverName().getString().toLowerCase(Locale.ROOT).contains(q);
            }
            if (match) { shown.add(s); }
        }
        // Each new result starts at the top, so the old offset cannot point past a shorter list.
        scroll = 0;
    }

    private int maxScroll() {
        // Rows needed minus visible rows, e.g. 60 matches need (60+8)/9 = 7 rows, giving a maximum
        // scroll of 1.
        return Math.max(0, (shown.size() + COLS - 1) / COLS - ROWS);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        McGui.panel(g, x0, y0, W, H, McGui.TEAL);
        g.drawString(font, title, x0 + 8, y0 + 7, 0xFFFFFFFF, true);
        search.render(g, mouseX, mouseY, partialTick);

        ItemStack hovered = ItemStack.EMPTY;
        int gx = x0 + 7;
        int gy = y0 + 38;
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                int sx = gx + c * 18;
                int sy = gy + r * 18;
                McGui.slot(g, sx, sy, McGui.TEAL);
                // Same index formula as mouseClicked: row shifted by scroll, times columns, plus
                // column.
                int idx = (r + scroll) * COLS + c;
                if (idx < shown.size()) {
                    ItemStack s = shown.get(idx);
                    g.renderItem(s, sx + 1, sy + 1);
                    if (mouseX >= sx && mouseX < sx + 18 && mouseY >= sy && mouseY < sy + 18) {
                        g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x80FFFFFF);
                        hovered = s;
                    }
                }
            }
        }
        // Scrollbar
        int trackX = x0 + W - 11;
        int trackH = ROWS * 18;
        McGui.inset(g, trackX, gy, 6, trackH, McGui.TEAL);
        int max = maxScroll();
        // Thumb height is proportional to the visible share with a minimum of 10, e.g. max 1 gives
        // 108*6/7 = 92 pixels.
        int barH = max == 0 ? trackH - 2 : Math.max(10, trackH * ROWS / (ROWS + max));
        // Moves the thumb over the free track, e.g. scroll 1 of 1 puts it (106-92)*1/1 = 14 pixels
        // down.
        int barY = gy + 1 + (max == 0 ? 0 : (trackH - 2 - barH) * scroll / max);
        g.fill(trackX + 1, barY, trackX + 5, barY + barH, McGui.TEAL.highlight());

        String count = shown.size() + "";
        g.drawString(font, count, x0 + W - 8 - font.width(count), y0 + 7,
                McGui.TEAL.highlight(), true);

        if (!hovered.isEmpty()) {
            if (mode == Mode.MOD) {
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(hovered.getItem());
                g.renderTooltip(font, Component.translatable(
                        "researchit.editor.pick_mod", id.getNamespace()), mouseX, mouseY);
            } else {
                g.renderTooltip(font, hovered, mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int gx = x0 + 7;
        int gy = y0 + 38;
        if (mouseX >= gx && mouseX < gx + COLS * 18 && mouseY >= gy && mouseY < gy + ROWS * 18) {
            // Converts the pointer offset to a slot column and row, then applies the scroll offset
            // like render does.
            int idx = ((int) (mouseY - gy) / 18 + scroll) * COLS + (int) (mouseX - gx) / 18;
            if (idx < shown.size()) {
                // The parent is restored before the callback runs, and the callback gets a copy so
                // the list's stack is never handed out.
                ItemStack picked = shown.get(idx).copy();
                minecraft.setScreen(parent);
                onPick.accept(picked);
            }
            // Clicks anywhere in the grid are consumed, even on empty slots.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One row per wheel notch whatever the delta's size, clamped to the valid range.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
