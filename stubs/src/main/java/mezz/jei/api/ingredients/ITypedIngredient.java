// Stand-in for JEI's ITypedIngredient (JEI is not available here).
package mezz.jei.api.ingredients;

import java.util.Optional;

/** An ingredient together with its type. */
public interface ITypedIngredient<T> {
    IIngredientType<T> getType();

    T getIngredient();

    /** The ingredient if it is of the given type, else empty. */
    <V> Optional<V> getIngredient(IIngredientType<V> ingredientType);
}
