/*
 * Wraps the server handlers for container clicks, container button clicks and recipe placement.
 * The whole original handler runs inside LockContext.withPlayer with this connection's player, so
 * any recipe lookup or slot logic it triggers sees who sent the packet. Each wrapper just forwards
 * the packet to the original handler.
 */
package dev.brarorel.researchit.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brarorel.researchit.lock.LockContext;

import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundPlaceRecipePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Wraps the container click, button click and place-recipe packet handlers in {@link
 * LockContext}, so every lock check during them sees the sending player.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerMixin {

    /**
     * The player bound to this connection, used as the context player for every wrapped handler.
     */
    @Shadow public ServerPlayer player;

    @WrapMethod(method = "handleContainerClick")
    private void researchit$click(ServerboundContainerClickPacket packet, Operation<Void> original) {
        LockContext.withPlayer(player, () -> original.call(packet));
    }

    @WrapMethod(method = "handleContainerButtonClick")
    private void researchit$button(ServerboundContainerButtonClickPacket packet, Operation<Void> original) {
        LockContext.withPlayer(player, () -> original.call(packet));
    }

    @WrapMethod(method = "handlePlaceRecipe")
    private void researchit$placeRecipe(ServerboundPlaceRecipePacket packet, Operation<Void> original) {
        LockContext.withPlayer(player, () -> original.call(packet));
    }
}
