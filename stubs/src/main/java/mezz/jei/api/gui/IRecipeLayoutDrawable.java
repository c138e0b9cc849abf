// Stand-in for JEI's IRecipeLayoutDrawable (JEI is not available here).
package mezz.jei.api.gui;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;

/** One recipe laid out by its category. */
public interface IRecipeLayoutDrawable<R> {
    IRecipeSlotsView getRecipeSlotsView();
}
