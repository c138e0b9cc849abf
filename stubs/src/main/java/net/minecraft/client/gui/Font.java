// Stand-in for Minecraft's Font (the game is not available here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * A fixed-width font: every character is {@link #CHAR_WIDTH} pixels wide, a line is
 * {@link #lineHeight} pixels high. Formatting codes ({@code §x}) take no width.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /** Text with the {@code §x} formatting codes removed. */
    public static String strip(String s) {
        return s.replaceAll("\u00A7.", "");
    }

    /** The characters of a sequence, in order. */
    public static String text(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }

    public int width(String s) {
        String plain = strip(s);
        return plain.codePointCount(0, plain.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence seq) {
        return width(text(seq));
    }

    /** The longest prefix of the plain text that fits in {@code width}. */
    public String plainSubstrByWidth(String s, int width) {
        String plain = strip(s);
        // Formatting codes are dropped here; the game keeps them in the returned prefix.
        return plain.substring(0, Math.min(plain.length(), Math.max(0, width / CHAR_WIDTH)));
    }

    /** Word-wraps text to lines no wider than {@code maxWidth}; explicit newlines break lines, long words are cut. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (joined.length() > maxChars && !line.isEmpty()) {
                    lines.add(line);
                    joined = word;
                }
                while (joined.length() > maxChars) {
                    lines.add(joined.substring(0, maxChars));
                    joined = joined.substring(maxChars);
                }
                line = joined;
            }
            lines.add(line);
        }
        return lines;
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        // Every line loses its style here, unlike the game, which keeps each part's style.
        return wrap(text.getString(), maxWidth).stream().map(s -> FormattedCharSequence.forward(s, Style.EMPTY)).toList();
    }

    /** One quad per visible character into the text buffer, plus a background quad when asked. */
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        // The display mode is ignored and no shadow quads are drawn, unlike the game.
        String plain = strip(text);
        var vc = buffers.getBuffer(RenderType.text(TextureAtlas.LOCATION_BLOCKS));
        for (int i = 0; i < plain.length(); i++) {
            if (plain.charAt(i) == ' ') continue;
            for (int corner = 0; corner < 4; corner++) {
                vc.addVertex(pose, x + (i + corner / 2) * CHAR_WIDTH, y + (corner == 1 || corner == 2 ? lineHeight : 0), 0f)
                        .setColor(color).setLight(packedLight);
            }
        }
        if ((backgroundColor >>> 24) != 0) {
            var bg = buffers.getBuffer(RenderType.textBackground());
            for (int corner = 0; corner < 4; corner++) {
                bg.addVertex(pose, x + (corner / 2) * width(plain), y + (corner == 1 || corner == 2 ? lineHeight : 0), 0f)
                        .setColor(backgroundColor).setLight(packedLight);
            }
        }
        return (int) x + width(plain) + (shadow ? 1 : 0);
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text.getString(), x, y, color, shadow, pose, buffers, mode, backgroundColor, packedLight);
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text(text), x, y, color, shadow, pose, buffers, mode, backgroundColor, packedLight);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
