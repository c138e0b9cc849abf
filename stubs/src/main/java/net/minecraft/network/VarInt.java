// Stand-in for Minecraft's VarInt (the game is not available here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Variable-length int: 7 bits per byte, high bit = more bytes follow. */
public final class VarInt {
    public static int read(ByteBuf buf) {
        // No 5-byte limit; the game throws past it.
        return (int) VarLong.read(buf);
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        return VarLong.write(buf, value & 0xFFFFFFFFL);
    }
}
