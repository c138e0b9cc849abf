// Stand-in for Minecraft's CompoundTag (the game is not available here).
package net.minecraft.nbt;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/** A map from names to tags (sorted by name). Getters return a zero value when the key is missing or of another type. */
public class CompoundTag implements Tag {
    /**
     * Keys iterate sorted here; the game's CompoundTag keeps them in a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new TreeMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Tag put(String key, Tag value) {
        return tags.put(key, java.util.Objects.requireNonNull(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    /** Stored as an int array of 4. */
    public void putUUID(String key, UUID value) {
        put(key, new IntArrayTag(UUIDUtil.uuidToIntArray(value)));
    }

    public UUID getUUID(String key) {
        return UUIDUtil.uuidFromIntArray(((IntArrayTag) get(key)).getAsArray());
    }

    public boolean hasUUID(String key) {
        return get(key) instanceof IntArrayTag a && a.getAsArray().length == 4;
    }

    public void putDouble(String key, double value) {
        put(key, DoubleTag.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public int getInt(String key) {
        return get(key) instanceof NumericTag n ? n.getAsInt() : 0;
    }

    public double getDouble(String key) {
        return get(key) instanceof NumericTag n ? n.getAsDouble() : 0.0;
    }

    public String getString(String key) {
        return get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public CompoundTag getCompound(String key) {
        return get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under {@code key} if its elements are of {@code type} (or it is empty); else an empty list. */
    public ListTag getList(String key, int type) {
        return get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Gives Java map text {k=v}, not the game's SNBT {k:v}.
        return tags.toString();
    }
}
