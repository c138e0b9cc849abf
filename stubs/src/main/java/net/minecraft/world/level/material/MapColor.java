// Stand-in for Minecraft's MapColor (the game is not available here).
package net.minecraft.world.level.material;

/** A map colour (its RGB value). */
public final class MapColor {
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(0x6699D8);
    public static final MapColor COLOR_GRAY = new MapColor(0x4C4C4C);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
