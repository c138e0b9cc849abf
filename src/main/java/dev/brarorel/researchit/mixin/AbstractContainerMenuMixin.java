package dev.brarorel.researchit.mixin;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.lock.LockEventHandler;
import dev.brarorel.researchit.lock.Locks;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Enforces strict obtain locks on container slots: a server player cannot take locked
 * items out of slots that are not part of a player inventory.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {

    @Shadow @Final public NonNullList<Slot> slots;

    @Shadow public abstract void sendAllDataToRemote();

    /** Cancel clicks on locked items in non-player-inventory slots. */
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void researchit$blockLockedSlots(int slotId, int button, ClickType type, Player player, CallbackInfo ci) {
        // Only server players with strict obtain enabled are checked. Client-side clicks always
        // pass through.
        if (!(player instanceof ServerPlayer sp) || !ResearchConfig.STRICT_OBTAIN.get()) return;
        // Negative ids, such as clicks outside the window, and out-of-range ids are left to
        // vanilla.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        // Slots backed by a player Inventory are exempt, so locked items already held can still be
        // moved.
        if (slot.container instanceof Inventory || !slot.hasItem()) return;
        if (Locks.isItemLocked(sp, slot.getItem())) {
            // Cancelling at HEAD skips the whole click for every click type, including quick-move
            // and swaps.
            ci.cancel();
            // resync so the client doesn't desync into thinking it moved the item
            sendAllDataToRemote();
            LockEventHandler.notifyLocked(sp, Locks.requiredFor(sp, slot.getItem().getItem()), "obtain");
        }
    }
}
