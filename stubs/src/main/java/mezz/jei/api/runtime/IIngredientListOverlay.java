// Stand-in for JEI's IIngredientListOverlay (JEI is not available here).
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;
import org.jetbrains.annotations.Nullable;

/** The ingredient list beside the open screen. */
public interface IIngredientListOverlay {
    boolean isListDisplayed();

    @Nullable
    <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
