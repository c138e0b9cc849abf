// Stand-in for JEI's IRecipeSlotsView (JEI is not available here).
package mezz.jei.api.gui.ingredient;

import java.util.List;

/** The slots of a laid-out recipe, in the order they were added. */
public interface IRecipeSlotsView {
    List<IRecipeSlotView> getSlotViews();
}
