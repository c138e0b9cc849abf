package dev.brarorel.researchit.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brarorel.researchit.lock.LockContext;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Sets the {@link LockContext} player whenever a player's tick runs, so lock checks made
 * during the tick see that player.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {

    @WrapMethod(method = "tick")
    private void researchit$tick(Operation<Void> original) {
        // Casting through Object is required because the mixin class is not a ServerPlayer at
        // compile time. At runtime this is the ticking player.
        LockContext.withPlayer((ServerPlayer) (Object) this, () -> original.call());
    }
}
