// Stand-in for JEI's IRecipeCategoriesLookup (JEI is not available here).
package mezz.jei.api.recipe;

import java.util.stream.Stream;

import mezz.jei.api.recipe.category.IRecipeCategory;

/** The registered categories; hidden ones are left out unless includeHidden. */
public interface IRecipeCategoriesLookup {
    IRecipeCategoriesLookup includeHidden();

    Stream<IRecipeCategory<?>> get();
}
