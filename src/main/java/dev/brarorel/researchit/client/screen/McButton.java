package dev.brarorel.researchit.client.screen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A beveled MC-panel button. The palette is a supplier so the colour can react to state.
 * Optional: an item icon, drawn scaled to fit; icon buttons get a thin padding ring.
 */
public class McButton extends AbstractButton {

    private final Runnable onPress;
    /**
     * Read on every render, so a supplier that depends on state recolours the button without
     * rebuilding it.
     */
    private Supplier<McGui.Palette> palette = () -> McGui.TEAL;
    private ItemStack icon = ItemStack.EMPTY;

    public McButton(int x, int y, int w, int h, Component message, Runnable onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    /**
     * Returns this so palette and icon can be chained after construction.
     */
    public McButton palette(Supplier<McGui.Palette> palette) {
        this.palette = palette;
        return this;
    }

    public McButton icon(ItemStack icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public void onPress() {
        onPress.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean hover = isHoveredOrFocused();
        McGui.button(g, getX(), getY(), width, height, palette.get(), hover, active);
        if (!icon.isEmpty()) {
            // scale to fit with a 2px padding ring
            g.pose().pushPose();
            // Item icons are 16px and never scaled up: height 20 gives s = 1, height 12 gives s =
            // 0.5.
            float s = Math.min(1f, (height - 4) / 16f);
            g.pose().translate(getX() + (width - 16 * s) / 2f,
                    getY() + (height - 16 * s) / 2f, 0);
            g.pose().scale(s, s, 1f);
            g.renderItem(icon, 0, 0);
            g.pose().popPose();
        } else {
            // white centered label with shadow; grey and flat when inactive
            Font font = Minecraft.getInstance().font;
            int color = active ? 0xFFFFFFFF : 0xFF8A8A8A;
            // Centring uses integer halving: height 20 puts the text 6px below the top.
            g.drawString(font, getMessage(),
                    getX() + (width - font.width(getMessage())) / 2,
                    getY() + (height - 7) / 2, color, active);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
