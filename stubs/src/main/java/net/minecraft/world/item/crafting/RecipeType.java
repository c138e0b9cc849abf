// Stand-in for Minecraft's RecipeType (the game is not available here).
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A kind of recipe; vanilla kinds register into {@link BuiltInRegistries#RECIPE_TYPE}. */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<Recipe<RecipeInput>> CRAFTING = register("crafting");
    RecipeType<Recipe<RecipeInput>> SMELTING = register("smelting");

    /** A recipe type that prints as its id. */
    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, id, new RecipeType<T>() {
            @Override
            public String toString() {
                // Full id; the game prints only the name.
                return id.toString();
            }
        });
    }
}
