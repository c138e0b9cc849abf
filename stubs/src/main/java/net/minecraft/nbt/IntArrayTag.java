// Stand-in for Minecraft's IntArrayTag (the game is not available here).
package net.minecraft.nbt;

import java.util.Arrays;

/** An array of int. */
public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsArray() {
        return data;
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public IntArrayTag copy() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag other && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        // Separates values with ", ", while Minecraft's IntArrayTag prints bare commas.
        return "[I;" + Arrays.toString(data).substring(1);
    }
}
