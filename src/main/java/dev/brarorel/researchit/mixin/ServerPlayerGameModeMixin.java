/*
 * Wraps the server's item-use handling, both on a block and in the air, so lock checks made during
 * it are tied to the acting player. Each wrapper passes its arguments through to the original and
 * returns its InteractionResult unchanged.
 */
package dev.brarorel.researchit.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brarorel.researchit.lock.LockContext;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;

/** Sets the {@link LockContext} player while the player uses an item, on a block or in the air. */
@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {

    /**
     * Covers using an item against a block, where the target comes from the hit result.
     */
    @WrapMethod(method = "useItemOn")
    private InteractionResult researchit$useItemOn(ServerPlayer player, Level level, ItemStack stack,
            InteractionHand hand, BlockHitResult hit, Operation<InteractionResult> original) {
        return LockContext.withPlayer(player, () -> original.call(player, level, stack, hand, hit));
    }

    /**
     * Covers using an item with no block target.
     */
    @WrapMethod(method = "useItem")
    private InteractionResult researchit$useItem(ServerPlayer player, Level level, ItemStack stack,
            InteractionHand hand, Operation<InteractionResult> original) {
        return LockContext.withPlayer(player, () -> original.call(player, level, stack, hand));
    }
}
