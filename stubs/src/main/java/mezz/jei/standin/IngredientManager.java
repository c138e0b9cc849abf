// Stand-in for JEI's ingredient manager (JEI is not available here).
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.runtime.IIngredientManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * The ingredients JEI lists (item stacks and fluid stacks), starting with one of every registered item
 * and a bucket of every fluid. Ingredients are matched by their item or fluid and components (not the
 * count); one removed at runtime and added back returns to its old place in the list.
 */
public class IngredientManager implements IIngredientManager {
    /** An ingredient with its type. */
    public record Typed<T>(IIngredientType<T> getType, T getIngredient) implements ITypedIngredient<T> {
        @Override
        @SuppressWarnings("unchecked")
        public <V> Optional<V> getIngredient(IIngredientType<V> ingredientType) {
            return ingredientType == getType ? Optional.of((V) getIngredient) : Optional.empty();
        }
    }

    /** Unique id of an item or fluid stack. */
    private record Key(Object stack) {
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key k)) {
                return false;
            }
            if (stack instanceof ItemStack a) {
                return k.stack instanceof ItemStack b && ItemStack.isSameItemSameComponents(a, b);
            }
            return k.stack instanceof FluidStack b && FluidStack.isSameFluidSameComponents((FluidStack) stack, b);
        }

        @Override
        public int hashCode() {
            return stack instanceof ItemStack s ? ItemStack.hashItemAndComponents(s) : System.identityHashCode(((FluidStack) stack).getFluid());
        }
    }

    /** Every ingredient ever listed, in list order; the removed ones are left out when listing. */
    private final Map<Key, Typed<?>> all = new LinkedHashMap<>();
    private final Set<Key> removed = new HashSet<>();

    public IngredientManager() {
        // This lists one default stack per registered item. JEI also lists an item's creative-tab
        // variants that carry other components, and this stub leaves them out.
        BuiltInRegistries.ITEM.forEach(item -> add(VanillaTypes.ITEM_STACK, new ItemStack(item)));
        BuiltInRegistries.FLUID.forEach(fluid -> add(NeoForgeTypes.FLUID_STACK, new FluidStack(fluid, 1000)));
    }

    private static boolean valid(Object ingredient) {
        return ingredient instanceof ItemStack s ? !s.isEmpty() : ingredient instanceof FluidStack f && !f.isEmpty();
    }

    private <V> void add(IIngredientType<V> type, V ingredient) {
        if (valid(ingredient)) {
            Key key = new Key(ingredient);
            all.putIfAbsent(key, new Typed<>(type, ingredient));
            removed.remove(key);
        }
    }

    @Override
    public Collection<ItemStack> getAllItemStacks() {
        List<ItemStack> out = new ArrayList<>();
        getAllTyped().forEach(t -> t.getIngredient(VanillaTypes.ITEM_STACK).ifPresent(out::add));
        return out;
    }

    /** Every listed ingredient, in list order. */
    public List<ITypedIngredient<?>> getAllTyped() {
        List<ITypedIngredient<?>> out = new ArrayList<>();
        all.forEach((key, typed) -> {
            if (!removed.contains(key)) {
                out.add(typed);
            }
        });
        return out;
    }

    @Override
    public <V> void addIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        ingredients.forEach(v -> add(ingredientType, v));
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        ingredients.forEach(v -> removed.add(new Key(v)));
    }

    @Override
    public <V> Optional<ITypedIngredient<V>> createTypedIngredient(IIngredientType<V> ingredientType, V ingredient) {
        return valid(ingredient) ? Optional.of(new Typed<>(ingredientType, ingredient)) : Optional.empty();
    }

    /** Whether the ingredient (item or fluid and components) is in JEI's list. */
    public boolean isVisible(Object ingredient) {
        Key key = new Key(ingredient);
        return valid(ingredient) && all.containsKey(key) && !removed.contains(key);
    }
}
