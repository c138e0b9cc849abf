// Stand-in for Minecraft's SoundEvent (the game is not available here).
package net.minecraft.sounds;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** A named sound, heard within a fixed range or one that grows with volume. */
public class SoundEvent {
    private static final float DEFAULT_RANGE = 16.0F;

    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
        this.location = location;
        this.range = range;
        this.newSystem = newSystem;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        // Stores a fixed 16; the game scales 16 by volume.
        return new SoundEvent(location, DEFAULT_RANGE, false);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof SoundEvent s && location.equals(s.location) && range == s.range && newSystem == s.newSystem;
    }

    @Override
    public int hashCode() {
        return Objects.hash(location, range, newSystem);
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
