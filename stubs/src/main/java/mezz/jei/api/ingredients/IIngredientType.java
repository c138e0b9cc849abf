// Stand-in for JEI's IIngredientType (JEI is not available here).
package mezz.jei.api.ingredients;

/** A kind of ingredient (item stacks, fluid stacks), identified by its class. */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
