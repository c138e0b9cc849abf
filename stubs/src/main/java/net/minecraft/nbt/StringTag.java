// Stand-in for Minecraft's StringTag (the game is not available here).
package net.minecraft.nbt;

/** A string tag; {@link #getAsString()} is the plain string, {@link #toString()} the quoted text. */
public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) {
        return new StringTag(java.util.Objects.requireNonNull(data));
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag s && data.equals(s.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        // Always double-quoted; the game may pick single quotes.
        return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
