// Stand-in for JEI's IRecipeCatalystLookup (JEI is not available here).
package mezz.jei.api.recipe;

import java.util.stream.Stream;

import mezz.jei.api.ingredients.IIngredientType;

/** Catalysts of one recipe type; ones removed from the ingredient list are left out unless includeHidden. */
public interface IRecipeCatalystLookup {
    IRecipeCatalystLookup includeHidden();

    <S> Stream<S> get(IIngredientType<S> ingredientType);
}
