// Stand-in for Minecraft's Fluid (the game is not available here).
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/** A kind of fluid (empty, water, lava) and its filled bucket. */
public class Fluid {
    private final Supplier<Item> bucket;

    Fluid(Supplier<Item> bucket) {
        this.bucket = bucket;
    }

    /** The filled bucket of this fluid (AIR when there is none). */
    public Item getBucket() {
        return bucket.get();
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
