// Stand-in for Minecraft's GuiGraphics (the game is not available here).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.ItemDecoratorHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The GUI drawing context. Nothing is drawn: the text, items and tooltips drawn in this frame are
 * kept so a program can read what a screen shows.
 */
public class GuiGraphics {
    /**
     * Unlike Minecraft's GuiGraphics, this stub draws nothing: strings, item stacks and tooltips
     * are only appended to these lists, in call order.
     */
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<String> text = new ArrayList<>();
    private final List<ItemStack> items = new ArrayList<>();
    private final List<List<String>> tooltips = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public void flush() {
        bufferSource.endBatch();
    }

    /**
     * Minecraft fills the rectangle with the color; this stub's empty body draws nothing.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * Minecraft draws a vertical gradient here; this stub's empty body draws nothing.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        // Minecraft's scissor stack intersects each new rectangle with the one below it and
        // applies it to rendering; this stub pushes the raw rectangle, so a nested scissor can
        // reach outside its parent.
        scissors.push(new int[] {minX, minY, maxX, maxY});
    }

    public void disableScissor() {
        scissors.pop();
    }

    public boolean containsPointInScissor(int x, int y) {
        int[] s = scissors.peek();
        return s == null || (x >= s[0] && x < s[2] && y >= s[1] && y < s[3]);
    }

    public int drawString(Font font, @Nullable String s, int x, int y, int color) {
        return drawString(font, s, x, y, color, true);
    }

    public int drawString(Font font, @Nullable String s, int x, int y, int color, boolean shadow) {
        if (s == null) return 0;
        // Minecraft draws the string and ignores nothing; this stub ignores color and shadow for
        // display and only stores the stripped text.
        text.add(Font.strip(s));
        return x + font.width(s) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component c, int x, int y, int color) {
        return drawString(font, c.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component c, int x, int y, int color, boolean shadow) {
        return drawString(font, c.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence seq, int x, int y, int color) {
        return drawString(font, Font.text(seq), x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence seq, int x, int y, int color, boolean shadow) {
        return drawString(font, Font.text(seq), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String s, int centerX, int y, int color) {
        drawString(font, s, centerX - font.width(s) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component c, int centerX, int y, int color) {
        drawCenteredString(font, c.getString(), centerX, y, color);
    }

    public void drawWordWrap(Font font, FormattedText c, int x, int y, int width, int color) {
        for (String line : font.wrap(c.getString(), width)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    /**
     * Minecraft draws the texture region; this stub's empty body draws nothing.
     */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    /**
     * Minecraft draws the sprite; this stub's empty body draws nothing.
     */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) items.add(stack);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    /** The count (or the given text), then the registered item decorators, as the game does. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String countText) {
        if (stack.isEmpty()) return;
        if (stack.getCount() != 1 || countText != null) {
            String s = countText == null ? String.valueOf(stack.getCount()) : countText;
            drawString(font, s, x + 17 - font.width(s), y + 9, 0xFFFFFF, true);
        }
        // Minecraft also draws the durability bar and the cooldown overlay; this stub leaves both
        // out.
        ItemDecoratorHandler.of(stack).render(this, font, stack, x, y);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderComponentTooltip(font, Screen.getTooltipFromItem(minecraft, stack), mouseX, mouseY);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        // Minecraft draws the tooltip box; this stub only stores the lines' plain text.
        tooltips.add(lines.stream().map(Font::text).toList());
    }

    public void renderComponentTooltip(Font font, List<? extends FormattedText> lines, int mouseX, int mouseY) {
        tooltips.add(lines.stream().map(FormattedText::getString).toList());
    }

    /** Every string drawn, in order, without formatting codes. */
    public List<String> drawnText() {
        return List.copyOf(text);
    }

    /** Every item stack drawn, in order. */
    public List<ItemStack> drawnItems() {
        return List.copyOf(items);
    }

    /** Every tooltip shown, each as its lines. */
    public List<List<String>> drawnTooltips() {
        return List.copyOf(tooltips);
    }
}
