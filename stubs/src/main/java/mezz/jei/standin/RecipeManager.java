// Stand-in for JEI's recipe manager (JEI is not available here).
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.ingredients.IIngredientSupplier;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeCatalystLookup;
import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import org.slf4j.LoggerFactory;

/**
 * Categories (in registration order), their recipes and catalysts, and what is hidden. Hidden recipes
 * are kept by identity. A category counts as hidden when it was hidden or has no visible recipe;
 * a catalyst when it is not in the ingredient list.
 */
public class RecipeManager implements IRecipeManager {
    record TypeData<T>(IRecipeCategory<T> category, List<T> recipes, Set<T> hidden, List<ITypedIngredient<?>> catalysts) {
    }

    private final IngredientManager ingredients;
    private final Map<RecipeType<?>, TypeData<?>> types = new LinkedHashMap<>();
    private final Set<RecipeType<?>> hiddenTypes = new HashSet<>();

    RecipeManager(IngredientManager ingredients) {
        this.ingredients = ingredients;
    }

    <T> void addCategory(IRecipeCategory<T> category) {
        // A second category of the same type replaces the first and drops its recipes but keeps
        // its place; JEI throws for such a duplicate instead.
        types.put(category.getRecipeType(), new TypeData<>(category, new ArrayList<>(),
                Collections.newSetFromMap(new IdentityHashMap<>()), new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    <T> TypeData<T> data(RecipeType<T> type) {
        TypeData<T> data = (TypeData<T>) types.get(type);
        if (data == null) {
            throw new IllegalStateException("There is no recipe category registered for " + type.getUid());
        }
        return data;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes) {
        data(recipeType).recipes.addAll(recipes);
    }

    @Override
    public <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> recipes) {
        data(recipeType).hidden.addAll(recipes);
    }

    @Override
    public <T> void unhideRecipes(RecipeType<T> recipeType, Collection<T> recipes) {
        data(recipeType).hidden.removeAll(recipes);
    }

    @Override
    public void hideRecipeCategory(RecipeType<?> recipeType) {
        hiddenTypes.add(recipeType);
    }

    @Override
    public void unhideRecipeCategory(RecipeType<?> recipeType) {
        hiddenTypes.remove(recipeType);
    }

    @Override
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
        return new IRecipeLookup<>() {
            private boolean includeHidden;

            @Override
            public IRecipeLookup<R> includeHidden() {
                includeHidden = true;
                return this;
            }

            @Override
            public Stream<R> get() {
                return getRecipes(recipeType, includeHidden).stream();
            }
        };
    }

    @Override
    public IRecipeCategoriesLookup createRecipeCategoryLookup() {
        return new IRecipeCategoriesLookup() {
            private boolean includeHidden;

            @Override
            public IRecipeCategoriesLookup includeHidden() {
                includeHidden = true;
                return this;
            }

            @Override
            public Stream<IRecipeCategory<?>> get() {
                return types.entrySet().stream().filter(e -> includeHidden || !getRecipes(e.getKey(), false).isEmpty())
                        .map(e -> e.getValue().category);
            }
        };
    }

    @Override
    public IRecipeCatalystLookup createRecipeCatalystLookup(RecipeType<?> recipeType) {
        return new IRecipeCatalystLookup() {
            private boolean includeHidden;

            @Override
            public IRecipeCatalystLookup includeHidden() {
                includeHidden = true;
                return this;
            }

            @Override
            public <S> Stream<S> get(IIngredientType<S> ingredientType) {
                return getCatalysts(recipeType, includeHidden).stream().flatMap(c -> c.getIngredient(ingredientType).stream());
            }
        };
    }

    @Override
    public <T> Optional<IRecipeLayoutDrawable<T>> createRecipeLayoutDrawable(IRecipeCategory<T> recipeCategory, T recipe, IFocusGroup focusGroup) {
        try {
            return Optional.of(new RecipeLayout<>(recipeCategory, recipe, focusGroup));
        } catch (RuntimeException | LinkageError e) {
            LoggerFactory.getLogger("JEI").error("Error caught from recipe category {} laying out {}", recipeCategory.getRecipeType().getUid(), recipe, e);
            return Optional.empty();
        }
    }

    @Override
    public <T> IIngredientSupplier getRecipeIngredients(IRecipeCategory<T> recipeCategory, T recipe) {
        RecipeLayout<T> layout = new RecipeLayout<>(recipeCategory, recipe, JeiHelpers.EMPTY_FOCUS);
        return role -> layout.getSlotViews().stream().filter(s -> s.getRole() == role).flatMap(s -> s.getAllIngredients()).toList();
    }

    /** Recipes of the type; without includeHidden, hidden recipes and a hidden category give none. */
    public <T> List<T> getRecipes(RecipeType<T> type, boolean includeHidden) {
        TypeData<T> data = data(type);
        if (includeHidden) {
            return List.copyOf(data.recipes);
        }
        return hiddenTypes.contains(type) ? List.of() : data.recipes.stream().filter(r -> !data.hidden.contains(r)).toList();
    }

    /** Catalysts of the type; without includeHidden only those in the ingredient list. */
    public List<ITypedIngredient<?>> getCatalysts(RecipeType<?> type, boolean includeHidden) {
        return data(type).catalysts.stream().filter(c -> includeHidden || ingredients.isVisible(c.getIngredient())).toList();
    }

    public <T> IRecipeCategory<T> getCategory(RecipeType<T> type) {
        return data(type).category;
    }

    public <T> boolean isRecipeHidden(RecipeType<T> type, T recipe) {
        return data(type).hidden.contains(recipe);
    }

    /** Hidden by hideRecipeCategory. */
    public boolean isCategoryHidden(RecipeType<?> type) {
        return hiddenTypes.contains(type);
    }
}
