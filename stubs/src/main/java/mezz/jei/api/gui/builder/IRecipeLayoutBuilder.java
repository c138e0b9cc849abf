// Stand-in for JEI's IRecipeLayoutBuilder (JEI is not available here).
package mezz.jei.api.gui.builder;

import mezz.jei.api.gui.widgets.IScrollGridWidgetFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;

/** Handed to IRecipeCategory.setRecipe to add the recipe's slots. */
public interface IRecipeLayoutBuilder {
    /** A 16x16 slot at x, y (relative to the recipe). */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    /** A slot placed by the widget (the next cell of a scroll grid). */
    IRecipeSlotBuilder addSlotToWidget(RecipeIngredientRole role, IScrollGridWidgetFactory<?> widgetFactory);
}
