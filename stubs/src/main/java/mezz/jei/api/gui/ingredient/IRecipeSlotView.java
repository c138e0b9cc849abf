// Stand-in for JEI's IRecipeSlotView (JEI is not available here).
package mezz.jei.api.gui.ingredient;

import java.util.stream.Stream;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;

/** One slot of a laid-out recipe. */
public interface IRecipeSlotView {
    RecipeIngredientRole getRole();

    /** Every ingredient the slot cycles through (empty entries left out). */
    Stream<ITypedIngredient<?>> getAllIngredients();
}
