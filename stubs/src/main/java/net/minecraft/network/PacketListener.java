// Stand-in for Minecraft's PacketListener (the game is not available here).
package net.minecraft.network;

/** Something that handles packets of one side of a connection. */
public interface PacketListener {
}
