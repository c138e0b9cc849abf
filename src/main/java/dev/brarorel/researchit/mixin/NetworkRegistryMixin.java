package dev.brarorel.researchit.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.brarorel.researchit.compat.PayloadCodecCompat;

import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Passes every payload codec looked up from the NeoForge network registry through
 * {@link PayloadCodecCompat}, which may substitute a different codec.
 *
 * <p>{@code remap = false}: NeoForge is not obfuscated. {@code require = 0}: if the target
 * method is missing, the mixin is skipped instead of failing at startup.
 */
@Mixin(value = NetworkRegistry.class, remap = false)
public abstract class NetworkRegistryMixin {

    /**
     * Runs on every lookup. The compat hook gets the original id, protocol and flow alongside the
     * returned codec, so it can decide per payload and direction.
     */
    @ModifyReturnValue(method = "getCodec", at = @At("RETURN"), require = 0)
    private static StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload> researchit$payloadCompat(
            StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload> codec,
            ResourceLocation id, ConnectionProtocol protocol, PacketFlow flow) {
        return PayloadCodecCompat.fix(codec, id, protocol, flow);
    }
}
