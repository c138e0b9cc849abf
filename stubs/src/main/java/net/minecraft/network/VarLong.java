// Stand-in for Minecraft's VarLong (the game is not available here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Variable-length long: 7 bits per byte, high bit = more bytes follow. */
public final class VarLong {
    public static long read(ByteBuf buf) {
        long value = 0L;
        int shift = 0;
        byte b;
        // No 10-byte limit; the game throws past it.
        do {
            b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public static ByteBuf write(ByteBuf buf, long value) {
        while ((value & -128L) != 0L) {
            buf.writeByte((int) (value & 0x7FL) | 0x80);
            value >>>= 7;
        }
        return buf.writeByte((int) value);
    }
}
