// Stand-in for Minecraft's RegistryFriendlyByteBuf (the game is not available here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.RegistryAccess;

/** A {@link FriendlyByteBuf} for registry-aware codecs (no codec here needs the registries themselves). */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        // The registry access is dropped; the game keeps it.
        super(source);
    }
}
