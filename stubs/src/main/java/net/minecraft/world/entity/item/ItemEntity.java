// Stand-in for Minecraft's ItemEntity (the game is not available here).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/** A dropped stack lying in the level, picked up by players after its pickup delay. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    /** Counts down the pickup delay; an empty stack or one lying for 5 minutes is gone. */
    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (item.isEmpty() || tickCount >= 6000) discard();
    }

    /**
     * A player touches the item: NeoForge's ItemEntityPickupEvent.Pre decides (FALSE refuses,
     * TRUE ignores the delay), then as much as fits goes into the player's inventory.
     */
    public void playerTouch(Player player) {
        if (isRemoved() || item.isEmpty()) return;
        TriState can = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this)).canPickup();
        if (can == TriState.FALSE || can != TriState.TRUE && pickupDelay > 0) return;
        // Unlike NeoForge, no pickup target is checked and ItemEntityPickupEvent.Post is never
        // fired.
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }
}
