package dev.brarorel.researchit.client;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.lock.Locks;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.jetbrains.annotations.Nullable;

/** Client tooltips and key handling for locked items and the research database. */
public final class ClientEvents {

    /**
     * Supplies the stack hovered in a recipe viewer, or {@code EMPTY} when none
     * is hovered or no provider is installed.
     */
    public static volatile Supplier<ItemStack> jeiHovered = () -> ItemStack.EMPTY;

    /** Callback run when the "hide locked" key is pressed; null leaves the key inert. */
    @Nullable
    public static volatile Runnable hideLockedToggle;

    private ClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Each loop drains every press queued since the last tick, so two quick presses toggle
        // twice instead of once.
        while (ResearchKeys.TOGGLE_HIDE_LOCKED.consumeClick()) {
            if (hideLockedToggle != null) hideLockedToggle.run();
        }
        while (ResearchKeys.OPEN_DATABASE.consumeClick()) {
            // Only opens from gameplay with no screen up; presses inside container screens are
            // handled in onScreenKey instead.
            if (mc.screen == null && mc.player != null) ClientResearchData.openDatabase(null);
        }
    }

    /**
     * Keybind while a container screen is open: resolve the stack under the
     * cursor and, if it is locked, open the database at its first required research.
     *
     * <p>Resolution order: (1) the slot stack; (2) an ingredient recorded in
     * {@link HoveredIngredient} under the cursor; (3) the recipe viewer's hovered stack.
     */
    @SubscribeEvent
    public static void onScreenKey(ScreenEvent.KeyPressed.Pre event) {
        // Hide-locked runs on any screen, but not while typing in an EditBox.
        if (ResearchKeys.TOGGLE_HIDE_LOCKED.matches(event.getKeyCode(), event.getScanCode())
                && hideLockedToggle != null
                && !(event.getScreen().getFocused() instanceof EditBox)) {
            hideLockedToggle.run();
            // Cancelling stops the screen from also acting on the same key press.
            event.setCanceled(true);
            return;
        }

        if (!ResearchKeys.OPEN_DATABASE.matches(event.getKeyCode(), event.getScanCode())) return;
        // Only container screens have slots and ingredients to resolve; other screens let the key
        // through.
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        // Consuming the press while an EditBox has focus would block typing.
        if (screen.getFocused() instanceof EditBox) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        ItemStack stack = ItemStack.EMPTY;
        Slot slot = screen.getSlotUnderMouse();
        if (slot != null && slot.hasItem()) {
            stack = slot.getItem();
        } else {
            // Scale mouse coords from window pixels into the GUI coordinate space.
            int guiW = screen.width;
            int guiH = screen.height;
            // Example: a 1920-pixel-wide window at GUI width 480 maps a cursor x of 960 to 240.
            double mx = mc.mouseHandler.xpos() * guiW / mc.getWindow().getScreenWidth();
            double my = mc.mouseHandler.ypos() * guiH / mc.getWindow().getScreenHeight();
            var hovered = HoveredIngredient.at(mx, my);
            if (hovered instanceof ItemStack i) stack = i;
            if (stack.isEmpty()) {
                try {
                    // The recipe-viewer provider is outside this class and may throw or return
                    // null.
                    stack = jeiHovered.get();
                } catch (Exception e) {
                    // A failing provider just leaves the key inert.
                }
            }
        }
        // Covers a provider that returned null instead of EMPTY.
        if (stack == null || stack.isEmpty()) return;

        List<ResourceLocation> required = Locks.requiredFor(mc.player, stack.getItem());
        if (required.isEmpty()) return; // unlocked or ineligible: leave the key inert
        // Only the first required research is focused, even when several are missing.
        ClientResearchData.openDatabase(required.get(0));
        // Cancelled only when the database actually opens, so unlocked items keep the key's normal
        // behaviour.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        Player player = event.getEntity();
        if (player == null) return;
        if (!ResearchConfig.SHOW_LOCK_TOOLTIP.get() || !ResearchConfig.LOCKING_ENABLED.get()) return;
        ItemStack stack = event.getItemStack();
        // Tooltips built for a server-side player are skipped.
        if (stack.isEmpty() || !player.level().isClientSide) return;

        List<ResourceLocation> required = Locks.requiredFor(player, stack.getItem());
        if (required.isEmpty()) return;

        List<Component> tip = event.getToolTip();
        // Inserts just below the item name, or at index 0 when the tooltip is empty.
        int insert = Math.min(1, tip.size());
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("researchit.tooltip.locked")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        // At most four names are listed; six requirements show four names and then "+2".
        for (int i = 0; i < required.size() && i < 4; i++) {
            Research r = ResearchRegistry.client().get(required.get(i));
            ClientResearchData.State s = r != null
                    ? ClientResearchData.state(r) : ClientResearchData.State.UNKNOWN;
            // Hidden/unknown research must not become discoverable via tooltips.
            Component name = (r == null
                    || s == ClientResearchData.State.UNKNOWN
                    || s == ClientResearchData.State.HIDDEN)
                    ? Component.literal("???") : r.title();
            lines.add(Component.literal(" ▸ ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(name.copy().withStyle(ChatFormatting.AQUA)));
        }
        if (required.size() > 4) {
            lines.add(Component.literal("   +" + (required.size() - 4)).withStyle(ChatFormatting.DARK_GRAY));
        }
        // The requirement list is still shown to bypass players, with a note added.
        if (Locks.bypass(player)) {
            lines.add(Component.translatable("researchit.tooltip.bypass")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        // The hint is added only while the database key has a binding.
        if (!ResearchKeys.OPEN_DATABASE.isUnbound()) {
            lines.add(Component.translatable("researchit.tooltip.open",
                            ResearchKeys.OPEN_DATABASE.getTranslatedKeyMessage())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        tip.addAll(insert, lines);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Drop per-player knowledge on disconnect so nothing carries into the
        // next session.
        ClientResearchData.clear();
    }
}
