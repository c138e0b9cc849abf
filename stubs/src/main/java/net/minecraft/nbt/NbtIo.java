// Stand-in for Minecraft's NbtIo (the game is not available here).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes a compound in the gzip-compressed binary NBT format (for files). */
public final class NbtIo {
    /**
     * The accounter is ignored here, so no read size limit applies, unlike Minecraft's.
     */
    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            if (in.readByte() != Tag.TAG_COMPOUND) {
                throw new IOException("Root tag must be a compound tag");
            }
            in.readUTF();
            return (CompoundTag) read(Tag.TAG_COMPOUND, in);
        }
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            write(tag, out);
        }
    }

    /**
     * Only int, double, string, int array, list and compound tags get a payload here; Minecraft
     * writes every tag type.
     */
    private static void write(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof IntTag t) {
            out.writeInt(t.getAsInt());
        } else if (tag instanceof DoubleTag t) {
            out.writeDouble(t.getAsDouble());
        } else if (tag instanceof StringTag t) {
            out.writeUTF(t.getAsString());
        } else if (tag instanceof IntArrayTag t) {
            out.writeInt(t.getAsArray().length);
            for (int v : t.getAsArray()) {
                out.writeInt(v);
            }
        } else if (tag instanceof ListTag t) {
            out.writeByte(t.getElementType());
            out.writeInt(t.size());
            for (Tag e : t) {
                write(e, out);
            }
        } else if (tag instanceof CompoundTag t) {
            for (String key : t.getAllKeys()) {
                out.writeByte(t.get(key).getId());
                out.writeUTF(key);
                write(t.get(key), out);
            }
            out.writeByte(Tag.TAG_END);
        }
    }

    private static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_DOUBLE:
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY:
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            case Tag.TAG_LIST:
                ListTag list = new ListTag();
                byte elementType = in.readByte();
                for (int n = in.readInt(); n > 0; n--) {
                    list.add(read(elementType, in));
                }
                return list;
            case Tag.TAG_COMPOUND:
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, read(t, in));
                }
                return compound;
            // Other type ids give the end tag with no bytes read; Minecraft also reads byte,
            // short, long, float and byte or long array tags.
            default:
                return EndTag.INSTANCE;
        }
    }
}
