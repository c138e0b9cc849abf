// Stand-in for JEI's IBookmarkOverlay (JEI is not available here).
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;
import org.jetbrains.annotations.Nullable;

/** The bookmark list on the left of the open screen. */
public interface IBookmarkOverlay {
    @Nullable
    <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
