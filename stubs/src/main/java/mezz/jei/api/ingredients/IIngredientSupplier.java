// Stand-in for JEI's IIngredientSupplier (JEI is not available here).
package mezz.jei.api.ingredients;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** The ingredients of one recipe, by role, as its category's setRecipe lays them out. */
public interface IIngredientSupplier {
    List<ITypedIngredient<?>> getIngredients(RecipeIngredientRole role);
}
