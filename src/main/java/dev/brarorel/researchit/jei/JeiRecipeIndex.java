package dev.brarorel.researchit.jei;

import dev.brarorel.researchit.ResearchIt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.ingredients.IIngredientSupplier;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Recipe → lockable-items index for the {@code JEI_HIDE_ALL_LOCKED} scope.
 *
 * <p>Inputs and the output of a recipe are read from JEI's own recipe layout
 * ({@link IRecipeLayoutDrawable}), falling back to the recipe's ingredient
 * supplier, and each slot is reduced to its lockable items.
 *
 * <p>Work is sliced: recipe lookups are resolved once per category when the
 * index starts, and {@link #tick} indexes recipes until a per-call time budget
 * runs out.
 */
final class JeiRecipeIndex {

    /**
     * A recipe's lockable items per slot: one array per input slot, and the
     * primary output slot (or null).
     */
    record Entry(Item[][] inputs, @Nullable Item[] output) {
        /**
         * No inputs and a null output, so index() discards it instead of storing it.
         */
        static final Entry EMPTY = new Entry(new Item[0][], null);
    }

    /**
     * Recipes are keyed by object identity, as returned by JEI lookups.
     */
    private static final Map<RecipeType<?>, Map<Object, Entry>> INDEX = new IdentityHashMap<>();
    private static final Deque<Work> QUEUE = new ArrayDeque<>();

    /** Items that can be locked, as an identity set. */
    private static Set<Item> lockable = Collections.emptySet();
    /**
     * total counts recipes queued by start; processed also counts recipes that produced no entry.
     */
    private static int total;
    private static int processed;
    private static boolean started;

    /**
     * Set in start; until then fromLayout returns null and the supplier fallback is used.
     */
    @Nullable
    private static IFocusGroup emptyFocus;

    private JeiRecipeIndex() {}

    /** Drop everything (lock data changed or JEI went away). */
    static void reset() {
        INDEX.clear();
        QUEUE.clear();
        total = 0;
        processed = 0;
        started = false;
        // `lockable` is left as is; start() replaces it.
    }

    static boolean isStarted() {
        return started;
    }

    static boolean isDone() {
        // Also true right after start finds nothing lockable, because the queue stays empty.
        return started && QUEUE.isEmpty();
    }

    /** Indexing progress in [0..1]. */
    static float progress() {
        // A total of 0 reports 1. Example: 1200 of 4800 processed gives 0.25.
        return total == 0 ? 1f : Math.min(1f, (float) processed / total);
    }

    /**
     * (Re)start indexing. Resolves each category's recipe lookup up front so the
     * per-tick work only indexes recipes.
     */
    static void start(IJeiRuntime rt, Collection<Item> lockableItems) {
        reset();
        started = true;
        Set<Item> set = Collections.newSetFromMap(new IdentityHashMap<>());
        set.addAll(lockableItems);
        lockable = set;
        // started stays true with an empty queue, so isDone is immediately true and get always
        // returns null.
        if (set.isEmpty()) return; // nothing lockable: nothing to index

        IRecipeManager rm = rt.getRecipeManager();
        emptyFocus = rt.getJeiHelpers().getFocusFactory().getEmptyFocusGroup();
        for (IRecipeCategory<?> category : rm.createRecipeCategoryLookup().includeHidden().get().toList()) {
            if (category.getRecipeType() == ResearchItJeiPlugin.RESEARCH) continue;
            // Recipe lists are resolved now; their iterators are consumed across later ticks. The
            // research category is skipped because its recipes are this mod's virtual ones.
            List<?> recipes = rm.createRecipeLookup(category.getRecipeType()).includeHidden().get().toList();
            if (recipes.isEmpty()) continue;
            total += recipes.size();
            QUEUE.add(new Work(category, recipes.iterator()));
        }
    }

    /**
     * Index recipes until {@code budgetNanos} elapses (or the queue drains).
     *
     * @return true if this call emptied the queue
     */
    static boolean tick(IJeiRuntime rt, long budgetNanos) {
        if (!started || QUEUE.isEmpty()) return false;
        // The deadline is checked only between batches, so one call can overrun the budget by up
        // to 16 recipes.
        long deadline = System.nanoTime() + budgetNanos;
        IRecipeManager rm = rt.getRecipeManager();
        while (!QUEUE.isEmpty() && System.nanoTime() < deadline) {
            Work w = QUEUE.peek();
            // Index in batches of 16, checking the deadline between batches.
            for (int i = 0; i < 16 && w.recipes().hasNext(); i++) {
                index(rm, w.category(), w.recipes().next());
                processed++;
            }
            // A drained category is dropped, and work continues with the next one under the same
            // deadline.
            if (!w.recipes().hasNext()) QUEUE.poll();
        }
        // An already empty queue returned false above, so true means this call drained it.
        return QUEUE.isEmpty();
    }

    @Nullable
    static Entry get(RecipeType<?> type, Object recipe) {
        // Null means the recipe is not indexed yet or has no lockable slot.
        Map<Object, Entry> m = INDEX.get(type);
        return m == null ? null : m.get(recipe);
    }

    @SuppressWarnings("unchecked")
    private static <T> void index(IRecipeManager rm, IRecipeCategory<T> category, Object recipe) {
        Entry entry = null;
        // Any Throwable from building the layout falls through to the supplier path.
        try {
            entry = fromLayout(rm, category, (T) recipe);
        } catch (Throwable t) {
            entry = null;
        }
        if (entry == null) {
            try {
                entry = fromSupplier(rm, category, (T) recipe);
            } catch (Throwable t) {
                // Exotic/broken recipe: leave it out of the index.
                ResearchIt.LOGGER.debug("Could not index JEI recipe {} in {}", recipe,
                        category.getRecipeType().getUid(), t);
                entry = Entry.EMPTY;
            }
        }
        // Entries without lockable slots are not stored, so such recipes never become candidates
        // through the index.
        if (entry.inputs().length == 0 && entry.output() == null) return; // no lockable items
        INDEX.computeIfAbsent(category.getRecipeType(), k -> new IdentityHashMap<>()).put(recipe, entry);
    }

    /**
     * Builds the recipe's layout as JEI would and reads the slots back out of it.
     * Returns null if no layout can be created for this recipe.
     */
    @Nullable
    private static <T> Entry fromLayout(IRecipeManager rm, IRecipeCategory<T> category, T recipe) {
        if (emptyFocus == null) return null;
        IRecipeLayoutDrawable<T> layout = rm.createRecipeLayoutDrawable(category, recipe, emptyFocus).orElse(null);
        if (layout == null) return null;

        List<Item[]> inputs = new ArrayList<>();
        Item[] output = null;
        boolean firstOutput = true;
        for (IRecipeSlotView slot : layout.getRecipeSlotsView().getSlotViews()) {
            RecipeIngredientRole role = slot.getRole();
            if (role == RecipeIngredientRole.RENDER_ONLY) continue; // decorative slots
            // Null when any ingredient is not lockable, so a slot with a mix of items never locks.
            Item[] items = lockableSlot(slot.getAllIngredients().toList());
            if (role == RecipeIngredientRole.OUTPUT) {
                // Only the first non-empty output slot counts.
                if (firstOutput && hasAnything(slot)) {
                    firstOutput = false;
                    output = items;
                }
            } else if (items != null) {
                inputs.add(items);
            }
        }
        return new Entry(inputs.toArray(new Item[0][]), output);
    }

    private static boolean hasAnything(IRecipeSlotView slot) {
        return slot.getAllIngredients().findAny().isPresent();
    }

    /**
     * Fallback when no layout forms: reads the recipe's ingredients from JEI's
     * ingredient supplier. An input role is only used if it has exactly one
     * ingredient; the output is the first output ingredient.
     */
    private static <T> Entry fromSupplier(IRecipeManager rm, IRecipeCategory<T> category, T recipe) {
        IIngredientSupplier supplier = rm.getRecipeIngredients(category, recipe);
        List<Item[]> inputs = new ArrayList<>();
        // Catalysts count as inputs.
        for (RecipeIngredientRole role : new RecipeIngredientRole[]{
                RecipeIngredientRole.INPUT, RecipeIngredientRole.CATALYST}) {
            List<? extends ITypedIngredient<?>> list = supplier.getIngredients(role);
            // The supplier gives one flat list per role, so a role with several ingredients cannot
            // be split into slots and is skipped.
            if (list.size() == 1) {
                Item[] one = lockableSlot(list);
                if (one != null) inputs.add(one);
            }
        }
        List<? extends ITypedIngredient<?>> outs = supplier.getIngredients(RecipeIngredientRole.OUTPUT);
        // Only the first output ingredient counts.
        Item[] output = outs.isEmpty() ? null : lockableSlot(List.of(outs.get(0)));
        return new Entry(inputs.toArray(new Item[0][]), output);
    }

    /**
     * Distinct items of one slot, or null if the slot is empty or holds anything
     * that is not a lockable item stack.
     */
    @Nullable
    private static Item[] lockableSlot(List<? extends ITypedIngredient<?>> ingredients) {
        if (ingredients.isEmpty()) return null;
        // The identity set removes duplicates: three stacks of one item give a single entry.
        Set<Item> items = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ITypedIngredient<?> ing : ingredients) {
            ItemStack stack = ing.getIngredient(VanillaTypes.ITEM_STACK).orElse(null);
            if (stack != null && !stack.isEmpty() && lockable.contains(stack.getItem())) {
                items.add(stack.getItem());
            } else {
                return null;
            }
        }
        return items.toArray(new Item[0]);
    }

    /** One category's remaining recipes to index. */
    private record Work(IRecipeCategory<?> category, Iterator<?> recipes) {}
}
