// Stand-in for Minecraft's StringRepresentable (the game is not available here).
package net.minecraft.util;

/** A value with a name used in data (JSON, block state properties). */
public interface StringRepresentable {
    String getSerializedName();
}
