// Stand-in for Minecraft's HitResult (the game is not available here).
package net.minecraft.world.phys;

/** What a ray (the player's look) hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
