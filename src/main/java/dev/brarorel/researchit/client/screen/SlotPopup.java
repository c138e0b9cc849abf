package dev.brarorel.researchit.client.screen;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.client.HoveredIngredient;
import dev.brarorel.researchit.research.requirement.FluidRequirement;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * An inner, themed popup overlay drawn as part of the owning screen. Shows a grid of item
 * slots (up to {@value #COLS} columns). At most {@value #MAX_ROWS} rows show at once;
 * anything further is scrolled through, with a thin scrollbar at the right edge of the
 * window (wheel-scroll it while hovering the window). Fed either a list of item icons or
 * full {@link Entry entries} (icon + quantity overlay + custom tooltip).
 */
public final class SlotPopup {

    private static final int COLS = 9;
    private static final int MAX_ROWS = 5;
    private static final int PAD = 5;
    private static final int TITLE_H = 13;
    private static final int Z = 500;

    /** One shown slot. */
    public interface Entry {
        /** The item to render; its count is not drawn as a slot overlay. */
        @Nullable
        ItemStack icon();
        /** Small amount drawn in the slot's bottom right, or null. Defaults: count&gt;1 from the stack. */
        @Nullable
        default String amount() {
            ItemStack icon = icon();
            return icon != null && icon.getCount() > 1 ? McGui.shortAmount(icon.getCount()) : null;
        }

        /** Whether to tint this slot red (has-it-not-enough / missing). Defaults false. */
        default boolean missing() {
            return false;
        }

        /** The ingredient reported as hovered when the mouse is over this slot. */
        @Nullable
        default Object ingredient() {
            return icon();
        }

        /** Rich tooltip lines, shown instead of the plain item tooltip when non-empty. */
        default List<Component> tooltip() {
            return List.of();
        }
    }

    private final Component title;
    private final List<Entry> entries;
    private final int cols;
    private final int rows;
    private final int visibleRows;
    private int x;
    private int y;
    private int w;
    private int h;
    private int scroll;            // first visible row

    @Nullable
    private Entry hovered;

    public SlotPopup(Font font, Component title, List<Entry> entries) {
        this.title = title;
        this.entries = List.copyOf(entries);
        // Columns track the entry count up to nine, and an empty list still gets one column. For
        // example, 4 entries give 4 columns and 20 entries give 9.
        this.cols = Mth.clamp(this.entries.size(), 1, COLS);
        // Ceiling division, floored at one row so an empty popup keeps a body. For example, 20
        // entries over 9 columns give 3 rows.
        this.rows = Math.max(1, (this.entries.size() + cols - 1) / cols);
        this.visibleRows = Math.min(rows, MAX_ROWS);
        int gridW = cols * 18;
        // Six extra pixels are added only when a scrollbar is needed, and a wider title wins. For
        // example, 9 columns give 10 + 162 = 172, or 178 with a scrollbar.
        this.w = Math.max(PAD * 2 + gridW + (rows > visibleRows ? 6 : 0),
                font.width(title) + PAD * 2 + 4);
        // For example, 5 visible rows give 13 + 90 + 5 = 108 pixels.
        this.h = TITLE_H + visibleRows * 18 + PAD;
    }

    /** Position directly below an anchor rect, clamped on-screen. Returns itself for chaining. */
    public SlotPopup at(int anchorX, int anchorY, int anchorW, int anchorH, int screenW, int screenH) {
        // Centred on the anchor with a 2-pixel margin. The upper bound is floored at 2 so the
        // range never inverts when the popup is wider than the screen.
        this.x = Mth.clamp(anchorX + anchorW / 2 - w / 2, 2, Math.max(2, screenW - w - 2));
        this.y = anchorY + anchorH + 2;
        // When the popup would run off the bottom, it is placed above the anchor instead.
        if (y + h > screenH - 2) {
            y = anchorY - h - 2; // flip above
        }
        // Clamped again because the flipped position can go past the top edge.
        this.y = Mth.clamp(y, 2, Math.max(2, screenH - h - 2));
        return this;
    }

    public boolean isInside(double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private int gridX() {
        return x + PAD;
    }

    private int gridY() {
        return y + TITLE_H;
    }

    public void render(GuiGraphics g, Font font, Screen owner, int mouseX, int mouseY) {
        // Cleared every frame, so the tooltip only follows a slot that was under the mouse in this
        // frame.
        hovered = null;
        g.pose().pushPose();
        // Lifts the whole popup above the owning screen's content.
        g.pose().translate(0, 0, Z);

        McGui.panel(g, x, y, w, h, McGui.TEAL);
        McGui.clipped(g, font, title, x + PAD + 1, y + 4, w - PAD * 2 - 2, 0xFFFFFFFF, true);

        // Only the scrolled window of rows is drawn. Using i - first as the index places the first
        // visible entry in the top-left slot.
        int first = scroll * cols;
        int last = Math.min(entries.size(), first + visibleRows * cols);
        for (int i = first; i < last; i++) {
            Entry e = entries.get(i);
            int sx = gridX() + ((i - first) % cols) * 18;
            int sy = gridY() + ((i - first) / cols) * 18;
            int bg = e.missing() ? 0xFF6E3036 : McGui.TEAL.slot();
            McGui.slot(g, sx, sy, McGui.TEAL, bg);
            ItemStack icon = e.icon();
            if (icon != null && !icon.isEmpty()) {
                // A single-count copy keeps the stack's own count from being drawn. The amount
                // string is drawn in its place.
                ItemStack one = icon.copyWithCount(1);
                g.renderItem(one, sx + 1, sy + 1);
                String amount = e.amount();
                if (amount != null) {
                    // The section-sign colour code turns the amount red for a missing entry.
                    g.renderItemDecorations(font, one, sx + 1, sy + 1,
                            (e.missing() ? "\u00A7c" : "") + amount);
                }
            }
            if (mouseX >= sx && mouseX < sx + 18 && mouseY >= sy && mouseY < sy + 18) {
                hovered = e;
                g.pose().pushPose();
                // Raised so the highlight covers the rendered item.
                g.pose().translate(0, 0, 250);
                g.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0x80FFFFFF);
                g.pose().popPose();
                Object ing = e.ingredient();
                // Only item and fluid stacks are reported as hovered. Any other ingredient type is
                // ignored.
                if (ing instanceof ItemStack s) {
                    HoveredIngredient.set(owner, s, sx, sy, 18, 18);
                } else if (ing instanceof FluidStack f) {
                    HoveredIngredient.set(owner, f, sx, sy, 18, 18);
                }
            }
        }

        if (rows > visibleRows) {
            int tx = x + w - PAD - 4;
            int ty = gridY();
            int th = visibleRows * 18;
            g.fill(tx, ty, tx + 4, ty + th, McGui.TEAL.slotDark());
            // The thumb size is proportional to the visible share, with a minimum of 8. For
            // example, a 90-pixel track with 5 of 10 rows gives a 45-pixel thumb that moves (90 -
            // 45) * scroll / 5.
            int thumb = Math.max(8, th * visibleRows / rows);
            int pos = (th - thumb) * scroll / Math.max(1, rows - visibleRows);
            g.fill(tx, ty + pos, tx + 4, ty + pos + thumb, McGui.TEAL.highlight());
        }
        g.pose().popPose();
    }

    /** Rich tooltip, drawn last so it sits on top of everything else in the frame. */
    public void renderTooltip(GuiGraphics g, Font font, int mouseX, int mouseY) {
        Entry e = hovered;
        if (e == null) {
            return;
        }
        g.pose().pushPose();
        // Drawn above the popup's own depth of 500.
        g.pose().translate(0, 0, 800);
        List<Component> lines = e.tooltip();
        ItemStack icon = e.icon();
        // The plain item tooltip is used only when there are no rich lines. With neither, nothing
        // is drawn.
        if (lines.isEmpty() && icon != null && !icon.isEmpty()) {
            g.renderTooltip(font, icon, mouseX, mouseY);
        } else if (!lines.isEmpty()) {
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        }
        g.pose().popPose();
    }

    /** Consume clicks inside the panel so they don't reach the screen behind it. */
    public boolean mouseClicked(double mx, double my) {
        return isInside(mx, my);
    }

    public boolean mouseScrolled(double mx, double my, double scrollY) {
        if (!isInside(mx, my)) {
            return false;
        }
        if (rows > visibleRows) {
            // Each wheel event moves exactly one row, whatever its magnitude. Positive scrollY
            // moves toward row 0, and the result stays within 0 to rows - visibleRows.
            scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, rows - visibleRows);
        }
        // Returns true even when nothing can scroll, so the wheel never reaches the screen behind.
        return true;
    }

    // ------------------------------ builders -------------------------------------------------

    /** A plain entry: one item, default quantity overlay, default tooltip. */
    public static Entry item(ItemStack stack) {
        // Implements only icon(), so the amount, tint, ingredient and tooltip all use the
        // defaults.
        return () -> stack;
    }

    /** Entries from bare stacks. */
    public static List<Entry> items(List<ItemStack> stacks) {
        List<Entry> out = new ArrayList<>(stacks.size());
        for (ItemStack s : stacks) {
            out.add(item(s));
        }
        return out;
    }

    /**
     * An entry for a research {@link Requirement}: cycling alternative icons, amount overlay,
     * red state when not met/stalled, and a tooltip (description, requirement tooltip,
     * live X / required progress).
     */
    public static Entry requirement(Requirement req) {
        // Without a status and never stalled, the amount comes from the icon count and the slot is
        // never tinted.
        return requirement(req, () -> null, () -> false);
    }

    /**
     * @param status   live per-requirement status, or {@code () -> null} when there is none;
     *                 the icon still cycles, tooltip shows the description either way.
     * @param stalled  whether the requirement is stalled; a stalled slot is tinted red.
     */
    public static Entry requirement(Requirement req, Supplier<RequirementStatus> status,
                                           BooleanSupplier stalled) {
        return new Entry() {
            @Override
            public ItemStack icon() {
                return McGui.cycle(req.icons(), 20);
            }

            @Override
            public String amount() {
                RequirementStatus s = status.get();
                ItemStack icon = icon();
                // The status value takes precedence over the icon count. A need of 1 or less draws
                // no overlay.
                long needed = s != null ? s.needed() : (icon != null ? icon.getCount() : 0L);
                return needed > 1 ? McGui.shortAmount(needed) : null;
            }

            @Override
            public boolean missing() {
                RequirementStatus s = status.get();
                // A stalled requirement is tinted even when it is already met.
                return stalled.getAsBoolean() || (s != null && !s.met());
            }

            @Override
            public Object ingredient() {
                // Fluid requirements are exposed as their first FluidStack.
                if (req instanceof FluidRequirement fr
                        && fr.fluid().getStacks().length > 0) {
                    // Only the first stack is used. A fluid with no stacks falls back to the icon.
                    return fr.fluid().getStacks()[0];
                }
                return icon();
            }

            @Override
            public List<Component> tooltip() {
                List<Component> lines = new ArrayList<>();
                lines.add(req.describe().copy().withStyle(ChatFormatting.WHITE));
                lines.addAll(req.tooltip());
                RequirementStatus s = status.get();
                if (s != null) {
                    // Integer format with locale grouping, so 12345 shows as "12,345" in an
                    // English locale.
                    NumberFormat nf = NumberFormat.getIntegerInstance();
                    lines.add(Component.literal(nf.format(s.current()) + " / " + nf.format(s.needed()))
                            .withStyle(s.met() ? ChatFormatting.GREEN : ChatFormatting.RED));
                }
                return lines;
            }
        };
    }
}
