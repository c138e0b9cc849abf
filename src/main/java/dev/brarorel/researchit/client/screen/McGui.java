package dev.brarorel.researchit.client.screen;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * Shared widget toolkit: beveled panels (lit top-left, shadowed bottom-right), inset slots,
 * buttons, a progress arrow, gauges, text helpers and number formatting. Palettes are
 * passed per call so screens can keep their own look while sharing construction.
 */
public final class McGui {

    private McGui() {}

    /** Bevel palette: outer border, highlight, base, shadow, slot fill, etc. */
    public record Palette(int outline, int highlight, int base, int shadow,
                          int slot, int slotDark, int slotLight, int text, boolean textShadow) {}

    /**
     * Colours are 0xAARRGGBB; the FF alpha byte keeps every fill opaque.
     */
    public static final Palette TEAL = new Palette(
            0xFF0C1519, 0xFF8FC7D0, 0xFF4E7F8A, 0xFF274750,
            0xFF34585F, 0xFF16272C, 0xFF8FC7D0, 0xFFFFFFFF, true);

    public static final Palette DARK = new Palette(
            0xFF000000, 0xFF727272, 0xFF4B4B4B, 0xFF2B2B2B,
            0xFF3C3C3C, 0xFF1B1B1B, 0xFF7A7A7A, 0xFFE0E0E0, true);

    /**
     * VANILLA turns text shadow off, unlike the other palettes.
     */
    public static final Palette VANILLA = new Palette(
            0xFF000000, 0xFFFFFFFF, 0xFFC6C6C6, 0xFF555555,
            0xFF8B8B8B, 0xFF373737, 0xFFFFFFFF, 0xFF404040, false);

    public static final int GOLD = 0xFFFFD35C;
    public static final int GREEN = 0xFF7CF08B;
    public static final int RED = 0xFFFF6B6B;
    public static final int CYAN = 0xFF7FF3FF;
    public static final int GREY = 0xFFD2E6EA;

    /** A notched beveled panel. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h, Palette p) {
        // r and b are exclusive edges, like the second corner passed to fill.
        int r = x + w, b = y + h;
        g.fill(x + 2, y, r - 3, y + 1, p.outline);          // top
        g.fill(x + 3, b - 1, r - 2, b, p.outline);          // bottom
        g.fill(x, y + 2, x + 1, b - 3, p.outline);          // left
        g.fill(r - 1, y + 3, r, b - 2, p.outline);          // right
        g.fill(x + 1, y + 1, x + 2, y + 2, p.outline);      // TL chamfer (1px notch)
        g.fill(r - 3, y + 1, r - 2, y + 2, p.outline);      // TR
        g.fill(r - 2, y + 2, r - 1, y + 3, p.outline);
        g.fill(x + 1, b - 3, x + 2, b - 2, p.outline);      // BL
        g.fill(x + 2, b - 2, x + 3, b - 1, p.outline);
        g.fill(r - 2, b - 2, r - 1, b - 1, p.outline);      // BR
        // Two overlapping rectangles fill the interior but leave the notched corners to the
        // outline.
        g.fill(x + 1, y + 2, r - 1, b - 2, p.base);         // interior
        g.fill(x + 2, y + 1, r - 2, b - 1, p.base);
        g.fill(x + 2, y + 1, r - 3, y + 3, p.highlight);    // inner bevel lit
        g.fill(x + 1, y + 2, x + 3, b - 3, p.highlight);
        g.fill(x + 3, y + 3, x + 4, y + 4, p.highlight);
        g.fill(x + 3, b - 3, r - 1, b - 1, p.shadow);       // inner bevel shadow
        g.fill(r - 3, y + 3, r - 1, b - 2, p.shadow);
        g.fill(r - 4, b - 4, r - 3, b - 3, p.shadow);
    }

    /** A recessed box of any size, dark top-left and light bottom-right edges. */
    public static void inset(GuiGraphics g, int x, int y, int w, int h, Palette p) {
        // The dark edges stop one pixel short and the light edges start one pixel in, so the
        // top-right and bottom-left corner pixels keep the slot fill.
        g.fill(x, y, x + w, y + h, p.slot);
        g.fill(x, y, x + w - 1, y + 1, p.slotDark);
        g.fill(x, y, x + 1, y + h - 1, p.slotDark);
        g.fill(x + 1, y + h - 1, x + w, y + h, p.slotLight);
        g.fill(x + w - 1, y + 1, x + w, y + h, p.slotLight);
    }

    /** A slot drawn at the standard 18x18. */
    public static void slot(GuiGraphics g, int x, int y, Palette p) {
        inset(g, x, y, 18, 18, p);
    }

    /** An 18x18 slot whose interior is filled with the given colour. */
    public static void slot(GuiGraphics g, int x, int y, Palette p, int fill) {
        inset(g, x, y, 18, 18, p);
        // Covers the 16x16 interior inside the 1px border, the size of an item icon.
        g.fill(x + 1, y + 1, x + 17, y + 17, fill);
    }

    /** A beveled button with hover + disabled treatment. */
    public static void button(GuiGraphics g, int x, int y, int w, int h, Palette p,
                              boolean hovered, boolean active) {
        // Disabled darkens every part. Hover lightens base and highlight but leaves the shadow
        // alone.
        int base = !active ? darken(p.base, 0.55f) : hovered ? lighten(p.base, 0.18f) : p.base;
        int hi = !active ? darken(p.highlight, 0.6f) : hovered ? lighten(p.highlight, 0.15f) : p.highlight;
        int sh = !active ? darken(p.shadow, 0.6f) : p.shadow;
        g.fill(x, y, x + w, y + h, p.outline);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, base);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, hi);
        g.fill(x + 1, y + 1, x + 2, y + h - 1, hi);
        g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, sh);
        g.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, sh);
        // Hover replaces the outline with a white frame.
        if (hovered && active) {
            g.fill(x, y, x + w, y + 1, 0xFFFFFFFF);
            g.fill(x, y + h - 1, x + w, y + h, 0xFFFFFFFF);
            g.fill(x, y, x + 1, y + h, 0xFFFFFFFF);
            g.fill(x + w - 1, y, x + w, y + h, 0xFFFFFFFF);
        }
    }

    /**
     * A progress arrow: a blocky shaft with a stepped head, drawn in the empty colour and
     * filled left-to-right by progress. Fixed 24px wide shape.
     */
    public static void arrow(GuiGraphics g, int x, int y, float progress, int emptyColor, int fillColor) {
        // Columns before filled take fillColor; progress 0.5 fills 12 of the 24 columns.
        int filled = (int) (24 * Mth.clamp(progress, 0f, 1f));
        for (int col = 0; col < 24; col++) {
            int top, bottom;
            if (col < 15) {                      // shaft
                top = 6;
                bottom = 11;
            } else {                             // stepped head, narrowing toward the tip
                // The head narrows by 2px per column, from 17px tall at column 15 to 1px at column
                // 23, centred on the shaft rows 6..10.
                int d = col - 15;
                top = d;
                bottom = 17 - d;
            }
            if (bottom > top) {
                int color = col < filled ? fillColor : emptyColor;
                g.fill(x + col, y + top, x + col + 1, y + bottom, color);
            }
        }
    }

    /** A power/energy gauge: tall inset with a colored fill rising from the bottom. */
    public static void gauge(GuiGraphics g, int x, int y, int w, int h, float frac, int color, Palette p) {
        inset(g, x, y, w, h, p);
        // Fill height counts only the h - 2 rows inside the border; h 50 at frac 0.5 gives 24px.
        int fh = (int) ((h - 2) * Mth.clamp(frac, 0f, 1f));
        if (fh > 0) {
            g.fill(x + 1, y + h - 1 - fh, x + w - 1, y + h - 1, color);
            g.fill(x + 1, y + h - 1 - fh, x + 2, y + h - 1, lighten(color, 0.35f)); // bright edge
        }
    }

    /** A label in the palette's text colour and shadow setting. */
    public static void label(GuiGraphics g, Font font, Component c, int x, int y, Palette p) {
        g.drawString(font, c, x, y, p.text, p.textShadow);
    }

    /** A string truncated with an ellipsis to fit maxWidth. */
    public static void clipped(GuiGraphics g, Font font, Component c, int x, int y,
                               int maxWidth, int color, boolean shadow) {
        if (font.width(c) <= maxWidth) {
            g.drawString(font, c, x, y, color, shadow);
            return;
        }
        // The cut leaves room for the appended "..". It works on the plain string, so styling is
        // lost when the text is clipped.
        String s = font.plainSubstrByWidth(c.getString(), maxWidth - font.width("..")) + "..";
        g.drawString(font, s, x, y, color, shadow);
    }

    /** Word-wrapped lines with a cap; returns the height drawn in pixels. */
    public static int wrapped(GuiGraphics g, Font font, Component c, int x, int y,
                              int width, int color, int maxLines, boolean shadow) {
        // Lines are spaced a fixed 10px. maxLines must not be negative, or the returned height
        // goes negative.
        List<FormattedCharSequence> lines = font.split(c, width);
        int n = Math.min(lines.size(), maxLines);
        for (int i = 0; i < n; i++) {
            g.drawString(font, lines.get(i), x, y + i * 10, color, shadow);
        }
        return n * 10;
    }

    /**
     * Moves each colour channel toward 255 by the fraction f and keeps alpha: 0x80 at 0.5 becomes
     * 191.
     */
    public static int lighten(int c, float f) {
        int r = (c >> 16) & 0xFF, gr = (c >> 8) & 0xFF, b = c & 0xFF;
        r = (int) (r + (255 - r) * f);
        gr = (int) (gr + (255 - gr) * f);
        b = (int) (b + (255 - b) * f);
        return (c & 0xFF000000) | (r << 16) | (gr << 8) | b;
    }

    /**
     * Scales each colour channel by f and keeps alpha: 200 at 0.55 becomes 110.
     */
    public static int darken(int c, float f) {
        int r = (int) (((c >> 16) & 0xFF) * f);
        int gr = (int) (((c >> 8) & 0xFF) * f);
        int b = (int) ((c & 0xFF) * f);
        return (c & 0xFF000000) | (r << 16) | (gr << 8) | b;
    }

    /** Soft pulse for live dots / focus marks, 0..1. */
    public static float pulse(float speed) {
        // Taking the clock modulo 1,000,000 ms keeps the float argument precise. Millis / 50 is
        // ticks, so the period is 2π / speed ticks, and the phase jumps once every 1000 seconds.
        return (Mth.sin((System.currentTimeMillis() % 1000000L) / 50f * speed) + 1f) * 0.5f;
    }

    /** Cycle through a list by the system clock, one entry per period of ticks. */
    public static <T> T cycle(List<T> list, int periodTicks) {
        if (list.isEmpty()) return null;
        // One tick is 50 ms. periodTicks must be positive, since zero throws ArithmeticException.
        // An empty list gives null.
        return list.get((int) ((System.currentTimeMillis() / 50L / periodTicks) % list.size()));
    }

    /** Compact "Hh MMm" / "Mm SSs" / "Ns" formatting from ticks. */
    public static String formatTicks(int ticks) {
        // Negative ticks show as "0s". 3725 s gives "1h 02m" and 90 s gives "1m 30s".
        int secs = Math.max(0, ticks / 20);
        if (secs >= 3600) return String.format("%dh %02dm", secs / 3600, (secs % 3600) / 60);
        if (secs >= 60) return String.format("%dm %02ds", secs / 60, secs % 60);
        return secs + "s";
    }

    /** 12k / 3.4M style. */
    public static String shortAmount(long v) {
        // 3_400_000 gives "3.4M". From 10,000 up, thousands are truncated, so 12_345 gives "12k".
        // 1_500 gives "1.5k" and 9_999 gives "10k". Negative values fall through unchanged.
        if (v >= 1_000_000L) return trim(v / 1_000_000.0) + "M";
        if (v >= 10_000L) return (v / 1000L) + "k";
        if (v >= 1000L) return trim(v / 1000.0) + "k";
        return Long.toString(v);
    }

    private static String trim(double d) {
        // Locale.ROOT forces a dot as the decimal separator, which the ".0" check depends on.
        String s = String.format(Locale.ROOT, "%.1f", d);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }
}
