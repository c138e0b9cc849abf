// Stand-in for JEI's IClickableIngredient (JEI is not available here).
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.ITypedIngredient;
import net.minecraft.client.renderer.Rect2i;

/** An ingredient shown on a screen and the area it is drawn in. */
public interface IClickableIngredient<T> {
    ITypedIngredient<T> getTypedIngredient();

    Rect2i getArea();
}
