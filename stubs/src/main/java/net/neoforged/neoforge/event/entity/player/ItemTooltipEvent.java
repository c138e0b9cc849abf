// Stand-in for NeoForge's ItemTooltipEvent (the game is not available here).
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

/** Fired after an item's tooltip lines were built; listeners may edit the list. */
public class ItemTooltipEvent extends Event {
    private final ItemStack itemStack;
    @Nullable
    private final Player player;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> list, TooltipFlag flags,
                            Item.TooltipContext tooltipContext) {
        this.itemStack = itemStack;
        this.player = player;
        // flags and tooltipContext are dropped; NeoForge exposes getFlags and getContext.
        this.toolTip = list;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }

    /** The player the tooltip is for; null while tooltips are built without one. */
    @Nullable
    public Player getEntity() {
        return player;
    }
}
