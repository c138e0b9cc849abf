// Stand-in for Minecraft's Packet (the game is not available here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A message handled by a listener of type {@code T}. */
public interface Packet<T extends PacketListener> {
    void handle(T handler);
}
