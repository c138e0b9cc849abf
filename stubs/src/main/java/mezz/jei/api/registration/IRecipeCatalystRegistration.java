// Stand-in for JEI's IRecipeCatalystRegistration (JEI is not available here).
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
    /** The stack crafts (or shows) recipes of each of the given types. */
    void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes);
}
