// Stand-in for Minecraft's Utf8String (the game is not available here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/** A UTF-8 string prefixed by its byte length as a var-int; at most {@code maxLength} chars. */
public final class Utf8String {
    public static String read(ByteBuf buf, int maxLength) {
        int size = VarInt.read(buf);
        String s = buf.toString(buf.readerIndex(), size, StandardCharsets.UTF_8);
        buf.skipBytes(size);
        // The game throws DecoderException and bounds byte length too.
        if (s.length() > maxLength) {
            throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    public static void write(ByteBuf buf, CharSequence value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalStateException("String too long (" + value.length() + " > " + maxLength + ")");
        }
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }
}
