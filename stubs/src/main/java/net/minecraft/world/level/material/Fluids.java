// Stand-in for Minecraft's Fluids (the game is not available here).
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** The vanilla fluids, registered into {@link BuiltInRegistries#FLUID} when this class initialises. */
public final class Fluids {
    public static final Fluid EMPTY = register("empty", () -> Items.AIR);
    /**
     * There are no flowing variants here, unlike the game's Fluids.
     */
    public static final Fluid WATER = register("water", () -> Items.WATER_BUCKET);
    public static final Fluid LAVA = register("lava", () -> Items.LAVA_BUCKET);

    private Fluids() {}

    private static Fluid register(String name, Supplier<Item> bucket) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(name), new Fluid(bucket));
    }
}
