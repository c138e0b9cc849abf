// Stand-in for NeoForge's ItemDecoratorHandler (the game is not available here).
package net.neoforged.neoforge.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The decorators registered per item, run after the item's count is drawn. */
public final class ItemDecoratorHandler {
    private static final Map<Item, List<IItemDecorator>> DECORATORS = new ConcurrentHashMap<>();

    private final List<IItemDecorator> itemDecorators;

    private ItemDecoratorHandler(List<IItemDecorator> itemDecorators) {
        this.itemDecorators = itemDecorators;
    }

    public static void register(Item item, IItemDecorator decorator) {
        DECORATORS.computeIfAbsent(item, i -> new ArrayList<>()).add(decorator);
    }

    public static ItemDecoratorHandler of(ItemStack stack) {
        return new ItemDecoratorHandler(DECORATORS.getOrDefault(stack.getItem(), List.of()));
    }

    public void render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        for (IItemDecorator d : itemDecorators) {
            guiGraphics.pose().pushPose();
            // The boolean result is ignored here, whereas NeoForge uses it to decide whether to
            // reset the render state after that decorator.
            d.render(guiGraphics, font, stack, xOffset, yOffset);
            guiGraphics.pose().popPose();
        }
    }
}
