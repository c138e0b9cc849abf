// Stand-in for Minecraft's NbtOps (the game is not available here).
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/** {@link DynamicOps} over NBT tags: whole numbers become int tags, others double tags; int lists int arrays. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number");
    }

    @Override
    public Tag createNumeric(Number value) {
        // Integer, Short and Byte give an int tag here; Minecraft's NbtOps gives a double tag for
        // any number.
        return value instanceof Integer || value instanceof Short || value instanceof Byte
                ? IntTag.valueOf(value.intValue()) : DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string");
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        // Only list and int array tags stream here; Minecraft also streams byte and long array
        // tags.
        if (input instanceof ListTag l) {
            return DataResult.success(l.stream());
        }
        if (input instanceof IntArrayTag a) {
            return DataResult.success(Arrays.stream(a.getAsArray()).mapToObj(IntTag::valueOf));
        }
        return DataResult.error(() -> "Not a list");
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        List<Tag> tags = input.toList();
        if (!tags.isEmpty() && tags.stream().allMatch(t -> t instanceof IntTag)) {
            return new IntArrayTag(tags.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
        }
        ListTag out = new ListTag();
        out.addAll(tags);
        return out;
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
