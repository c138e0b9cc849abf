/*
 * Draws a translucent tint and a lock icon over item stacks that are locked for the local player.
 * The check requires a player, a non-empty stack and both the overlay and locking config switches,
 * then asks the lock rules while ignoring bypass, so a player who bypasses locks still sees the
 * mark.
 */
package dev.brarorel.researchit.client;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.lock.Locks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;

/** Draws a small lock mark over items that are locked for the client player. */
public final class LockedItemDecorator implements IItemDecorator {
    public static final LockedItemDecorator INSTANCE = new LockedItemDecorator();
    private static final ResourceLocation LOCK = ResearchIt.id("textures/gui/lock.png");

    private LockedItemDecorator() {}

    public static boolean shouldDecorate(ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || stack.isEmpty()) return false;
        if (!ResearchConfig.SHOW_LOCK_OVERLAY.get() || !ResearchConfig.LOCKING_ENABLED.get()) return false;
        return Locks.isItemLockedIgnoringBypass(mc.player, stack.getItem());
    }

    @Override
    public boolean render(GuiGraphics g, Font font, ItemStack stack, int x, int y) {
        if (!shouldDecorate(stack)) return false;

        g.pose().pushPose();
        // Pushing the pose forward in depth draws the tint and icon above the item model; popPose
        // restores it.
        g.pose().translate(0.0F, 0.0F, 200.0F);
        // Covers the full 16×16 item area.
        g.fill(x, y, x + 16, y + 16, 0x55120308);
        // Draws the whole 8×9 texture one pixel up and left of the item's corner.
        g.blit(LOCK, x - 1, y - 1, 0.0F, 0.0F, 8, 9, 8, 9);
        g.pose().popPose();
        return true;
    }
}
