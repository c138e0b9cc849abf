// Stand-in for Minecraft's NBT Tag (the game is not available here).
package net.minecraft.nbt;

/** One NBT value. {@link #toString()} gives its SNBT-like text. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_INT = 3;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    /** The text; for a string tag, the plain string. */
    default String getAsString() {
        return toString();
    }
}
