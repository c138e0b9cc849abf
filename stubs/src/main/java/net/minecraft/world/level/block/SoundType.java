// Stand-in for Minecraft's SoundType (the game is not available here).
package net.minecraft.world.level.block;

/** The sounds of a block (named only: the stand-in plays no sounds). */
public class SoundType {
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");

    /**
     * The game's SoundType also holds volume, pitch and sound events.
     */
    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
