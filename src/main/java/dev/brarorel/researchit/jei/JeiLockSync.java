package dev.brarorel.researchit.jei;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.client.ClientResearchData;
import dev.brarorel.researchit.lock.LockRegistry;
import dev.brarorel.researchit.lock.Locks;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps JEI in step with the local player's research state:
 * <ul>
 *   <li>registers the client's research entries as virtual Research recipes and
 *       hides ones that were replaced or removed;</li>
 *   <li>(with {@link ResearchConfig#JEI_HIDE_LOCKED_RECIPES}) hides recipes whose
 *       output is locked;</li>
 *   <li>(with {@link ResearchConfig#JEI_HIDE_ALL_LOCKED}) additionally hides recipes
 *       and categories that involve locked items, using a recipe index that is
 *       built in the background over several ticks;</li>
 *   <li>(with {@link ResearchConfig#JEI_HIDE_LOCKED_ITEMS} or hide-all) removes
 *       locked items from JEI's ingredient list and restores them once unlocked.</li>
 * </ul>
 */
public final class JeiLockSync {
    /**
     * Static utility holder; never instantiated.
     */
    private JeiLockSync() {}

    /** Per-tick indexing time budget. */
    private static final long INDEX_BUDGET_NANOS = 8_000_000L;

    /**
     * Current JEI runtime, or null while JEI is unavailable; every sync path returns early when it
     * is null.
     */
    @Nullable
    private static IJeiRuntime runtime;

    /** Recipe objects we hid via {@code hideRecipes}, per category. */
    private static final Map<RecipeType<?>, Set<Object>> HIDDEN = new HashMap<>();
    /** Categories we hid via {@code hideRecipeCategory}. */
    private static final Set<RecipeType<?>> HIDDEN_CATEGORIES = new HashSet<>();
    /** JEI ingredient stacks we removed, keyed by item. */
    private static final Map<Item, List<ItemStack>> REMOVED_ITEMS = new IdentityHashMap<>();

    /** Research objects currently registered as virtual recipes, by id. */
    private static final Map<ResourceLocation, Research> REGISTERED = new HashMap<>();
    /** Per recipe category: the recipes that may be affected by locks. */
    private static final Map<RecipeType<?>, Candidates> CANDIDATES = new HashMap<>();
    /** JEI ingredient stacks of lockable items, by item. */
    private static final Map<Item, List<ItemStack>> VARIANTS = new IdentityHashMap<>();
    /**
     * Lock registry version that VARIANTS was collected for; -1 forces a rebuild on the next item
     * sync.
     */
    private static int variantsLockVersion = -1;
    /** Lock registry version the recipe index was last started for. */
    private static int indexedLockVersion = -1;
    /**
     * Keeps the tick listener from being added more than once when the runtime is set repeatedly.
     */
    private static boolean tickRegistered;
    /**
     * Set by markDirty or when indexing finishes, and cleared by the next client tick that
     * refreshes.
     */
    private static boolean dirty;

    /**
     * Everything that decides what is hidden; refresh does no recipe or item work while this
     * equals the last applied state.
     */
    private record SyncState(int lockVersion, boolean hideAll, boolean outputs, boolean items,
                             boolean indexDone, Set<ResourceLocation> completed, boolean bypass) {
        /** Everything except completed research and bypass. */
        boolean sameStructure(SyncState o) {
            // When only completed research or bypass differ, the cached candidate lists stay
            // valid, because candidates depend only on lock data, scope flags and the index. Only
            // the per-candidate lock checks are redone.
            return lockVersion == o.lockVersion && hideAll == o.hideAll
                    && outputs == o.outputs && items == o.items && indexDone == o.indexDone;
        }
    }
    /**
     * Last state that synced without error; null forces a full sync and clears the candidate
     * cache.
     */
    @Nullable
    private static SyncState applied;

    /** Per-category candidate list (see {@link #candidate}); rebuilt when the
     *  output-lock / hide-all scope changes or the cache is cleared. */
    private record Candidates(boolean outputLocks, boolean all, List<Candidate> list) {}
    /**
     * recipe is the JEI object passed back to hide/unhide; id and out are only filled for
     * RecipeHolder recipes.
     */
    private record Candidate(Object recipe, @Nullable ResourceLocation id,
                             ItemStack out, @Nullable JeiRecipeIndex.Entry entry) {}

    /**
     * A new runtime (or none) drops all records of what was hidden or removed, since they describe
     * the previous runtime. REGISTERED is left alone; resetRegistered clears it separately.
     */
    static void setRuntime(@Nullable IJeiRuntime rt) {
        runtime = rt;
        HIDDEN.clear();
        HIDDEN_CATEGORIES.clear();
        REMOVED_ITEMS.clear();
        CANDIDATES.clear();
        VARIANTS.clear();
        variantsLockVersion = -1;
        applied = null;
        JeiRecipeIndex.reset();
        indexedLockVersion = -1;
        // The listener reads runtime each tick, so setting null later just makes ticks return
        // early.
        if (rt != null && !tickRegistered) {
            tickRegistered = true;
            NeoForge.EVENT_BUS.addListener(JeiLockSync::onClientTick);
        }
    }

    /** Forget which Research objects are currently registered. */
    static void resetRegistered() {
        REGISTERED.clear();
    }

    /** Records a research as already registered as a virtual recipe. */
    static void markRegistered(Research r) {
        REGISTERED.put(r.id(), r);
    }

    /** Request a refresh on the next client tick. */
    static void markDirty() {
        dirty = true;
    }

    // ---- the "Hide All" scope ----

    public static boolean hideAll() {
        // Hide-all counts only while locking is enabled as well.
        return Boolean.TRUE.equals(ResearchConfig.JEI_HIDE_ALL_LOCKED.get())
                && Boolean.TRUE.equals(ResearchConfig.LOCKING_ENABLED.get());
    }

    public static void toggleHideAll() {
        // Flips and saves the setting, then syncs immediately rather than waiting for a tick.
        ResearchConfig.JEI_HIDE_ALL_LOCKED.set(!Boolean.TRUE.equals(ResearchConfig.JEI_HIDE_ALL_LOCKED.get()));
        ResearchConfig.JEI_HIDE_ALL_LOCKED.save();
        refresh();
    }

    /** 0..1 indexing progress (only meaningful while hide-all is on). */
    public static float indexProgress() {
        // Reports 0 before indexing starts, where the index itself would report 1 for an empty
        // total.
        return JeiRecipeIndex.isStarted() ? JeiRecipeIndex.progress() : 0f;
    }

    public static boolean indexReady() {
        return JeiRecipeIndex.isDone();
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        IJeiRuntime rt = runtime;
        if (rt == null || Minecraft.getInstance().player == null) return;

        if (hideAll()) {
            int lockVersion = LockRegistry.client().version();
            // Restart the index only when it never ran or the lock data changed.
            if (!JeiRecipeIndex.isStarted() || indexedLockVersion != lockVersion) {
                indexedLockVersion = lockVersion;
                // start resets the index first, so entries built for the old lock version are
                // discarded.
                JeiRecipeIndex.start(rt, LockRegistry.client().compiled().lockedItems());
            }
            try {
                // tick returns true only on the call that drains the queue, so a finished index
                // causes exactly one extra refresh.
                if (JeiRecipeIndex.tick(rt, INDEX_BUDGET_NANOS)) {
                    dirty = true;
                }
            } catch (Exception e) {
                ResearchIt.LOGGER.error("Failed to index JEI recipes", e);
                // After a reset the index counts as not started, so the next tick restarts it from
                // scratch.
                JeiRecipeIndex.reset();
            }
        }

        if (dirty) {
            dirty = false;
            refresh();
        } else if (applied != null) {
            // Re-apply when config, locks or research progress changed since the last sync.
            SyncState now = state(Minecraft.getInstance().player);
            // Polled only after a successful sync; while applied is null, only the dirty flag
            // triggers a refresh.
            if (!applied.equals(now)) refresh();
        }
    }

    private static SyncState state(Player player) {
        boolean locking = Boolean.TRUE.equals(ResearchConfig.LOCKING_ENABLED.get());
        // outputs and items already include LOCKING_ENABLED, so toggling locking alone changes the
        // state.
        return new SyncState(LockRegistry.client().version(), hideAll(),
                locking && Boolean.TRUE.equals(ResearchConfig.JEI_HIDE_LOCKED_RECIPES.get()),
                locking && Boolean.TRUE.equals(ResearchConfig.JEI_HIDE_LOCKED_ITEMS.get()),
                JeiRecipeIndex.isDone(), ClientResearchData.completed(), Locks.bypass(player));
    }

    /**
     * Reconcile JEI with the current research state. Safe to call with no runtime /
     * player.
     */
    public static void refresh() {
        IJeiRuntime rt = runtime;
        Minecraft mc = Minecraft.getInstance();
        if (rt == null || mc.player == null || mc.level == null) return;
        try {
            // Runs before the equality check because the research registry is not part of
            // SyncState.
            syncResearchRecipes(rt.getRecipeManager());
            SyncState now = state(mc.player);
            if (now.equals(applied)) return;
            // Structural change: the cached candidate lists no longer apply.
            if (applied == null || !now.sameStructure(applied)) CANDIDATES.clear();
            // Set before syncing; the catch resets it to null when a sync step throws.
            applied = now;
            syncRecipes(rt, mc.player, mc.level.registryAccess());
            syncItems(rt, mc.player, now.lockVersion);
        } catch (Exception e) {
            applied = null; // retry on the next occurrence
            ResearchIt.LOGGER.error("Failed to sync JEI with research state", e);
        }
    }

    /** Set-diff our virtual recipes against the client research registry. */
    private static void syncResearchRecipes(IRecipeManager rm) {
        List<Research> toAdd = new ArrayList<>();
        List<Research> toHide = new ArrayList<>();
        Map<ResourceLocation, Research> current = ResearchRegistry.client().map();
        for (Research r : current.values()) {
            Research old = REGISTERED.get(r.id());
            // Identity comparison: a re-created Research with the same id counts as replaced, so
            // the old object is hidden and the new one added.
            if (old == r) continue;
            if (old != null) toHide.add(old);
            toAdd.add(r);
            REGISTERED.put(r.id(), r);
        }
        // Iterates a copy so entries can be removed from REGISTERED inside the loop.
        for (Map.Entry<ResourceLocation, Research> e : new ArrayList<>(REGISTERED.entrySet())) {
            if (!current.containsKey(e.getKey())) {
                toHide.add(e.getValue());
                REGISTERED.remove(e.getKey());
            }
        }
        // Hiding comes before adding, so a replaced entry ends with only its new object visible.
        if (!toHide.isEmpty()) rm.hideRecipes(ResearchItJeiPlugin.RESEARCH, toHide);
        if (!toAdd.isEmpty()) rm.addRecipes(ResearchItJeiPlugin.RESEARCH, toAdd);
    }

    /**
     * Lock checks against one compiled lock snapshot, memoizing the result per item.
     */
    private static final class LockCache {
        final Player player;
        final LockRegistry.Compiled data;
        final Map<Item, Boolean> items = new IdentityHashMap<>();
        LockCache(Player player) {
            this.player = player;
            // Snapshot taken once so a whole pass uses the same lock data.
            this.data = LockRegistry.client().compiled();
        }
        boolean item(Item item) {
            Boolean b = items.get(item);
            if (b == null) {
                ResourceLocation[] ids = data.item(item);
                // An item is locked when it has at least one research id and any of them is not
                // completed; the result is cached per item for this pass.
                b = ids.length > 0 && anyIncomplete(ids);
                items.put(item, b);
            }
            return b;
        }
        /** A slot is locked only if it is non-empty and every item in it is locked. */
        boolean slot(Item[] slot) {
            // An empty slot returns false. Example: a slot accepting A or B, with only A locked,
            // is not locked because B still works.
            for (Item i : slot) if (!item(i)) return false;
            return slot.length > 0;
        }
        boolean recipeId(ResourceLocation id) {
            ResourceLocation[] ids = data.recipe(id);
            return ids.length > 0 && anyIncomplete(ids);
        }
        private boolean anyIncomplete(ResourceLocation[] ids) {
            for (ResourceLocation id : ids) {
                if (!ResearchProgress.isCompleted(player, id)) return true;
            }
            return false;
        }
    }

    // ---- hide recipes with locked outputs (+ catalysts + the whole-recipe scope) ----
    private static void syncRecipes(IJeiRuntime rt, Player player, RegistryAccess access) {
        IRecipeManager rm = rt.getRecipeManager();
        boolean outputs = Boolean.TRUE.equals(ResearchConfig.JEI_HIDE_LOCKED_RECIPES.get())
                && Boolean.TRUE.equals(ResearchConfig.LOCKING_ENABLED.get());
        boolean all = hideAll();
        LockCache cache = new LockCache(player);

        // In hide-all mode, hide whole categories whose catalysts are all locked;
        // restore ones that became reachable.
        List<IRecipeCategory<?>> categories = rm.createRecipeCategoryLookup().includeHidden().get().toList();
        for (IRecipeCategory<?> category : categories) {
            RecipeType<?> type = category.getRecipeType();
            if (type == ResearchItJeiPlugin.RESEARCH) continue;
            boolean hideCategory = all && categoryLocked(rm, type, cache);
            // The return values of add and remove limit JEI calls to actual changes.
            if (hideCategory && HIDDEN_CATEGORIES.add(type)) {
                rm.hideRecipeCategory(type);
            } else if (!hideCategory && HIDDEN_CATEGORIES.remove(type)) {
                rm.unhideRecipeCategory(type);
            }
            // Categories whose recipes are not RecipeHolders have no readable output;
            // they are only processed in hide-all mode or when we already track them.
            boolean holderType = RecipeHolder.class.isAssignableFrom(type.getRecipeClass());
            if (!all && !holderType && !HIDDEN.containsKey(type)) continue;
            // Output-lock checks need a readable output, so only holder types get them;
            // whole-recipe checks are skipped in categories hidden as a whole.
            process(rm, type, player, access, cache, outputs && holderType, all && !hideCategory);
        }
    }

    private static boolean categoryLocked(IRecipeManager rm, RecipeType<?> type, LockCache cache) {
        List<ItemStack> catalysts = rm.createRecipeCatalystLookup(type).includeHidden()
                .get(VanillaTypes.ITEM_STACK).toList();
        if (catalysts.isEmpty()) return false; // no catalysts: keep visible
        for (ItemStack s : catalysts) {
            // An empty catalyst stack or any unlocked catalyst keeps the category visible.
            if (s.isEmpty() || !cache.item(s.getItem())) return false;
        }
        return true;
    }

    private static <T> void process(IRecipeManager rm, RecipeType<T> type, Player player,
                                    RegistryAccess access, LockCache cache, boolean outputLocks, boolean all) {
        // Identity set: recipes are matched by reference, like the identity maps in the index.
        Set<Object> hidden = HIDDEN.computeIfAbsent(type, k -> Collections.newSetFromMap(new IdentityHashMap<>()));
        List<T> hide = new ArrayList<>();
        List<T> unhide = new ArrayList<>();

        // Classify the category's recipes once; later passes only re-check the
        // candidates. Recipes that are no longer candidates get unhidden.
        Candidates known = CANDIDATES.get(type);
        List<Candidate> candidates;
        // Reused only when built with the same flags; refresh also clears the cache on structural
        // change.
        if (known != null && known.outputLocks == outputLocks && known.all == all) {
            candidates = known.list;
        } else {
            candidates = new ArrayList<>();
            for (T recipe : rm.createRecipeLookup(type).includeHidden().get().toList()) {
                Candidate c = candidate(type, recipe, access, cache.data, outputLocks, all);
                if (c != null) {
                    candidates.add(c);
                } else if (hidden.remove(recipe)) {
                    unhide.add(recipe);
                }
            }
            CANDIDATES.put(type, new Candidates(outputLocks, all, candidates));
        }

        for (Candidate c : candidates) {
            boolean locked = false;
            // Checks run in rising cost order: output lock, then recipe id and output item, then
            // index slots. Each stage runs only while nothing was found locked.
            if (outputLocks) {
                locked = Locks.isRecipeLocked(player, c.id(), c.out());
            }
            if (!locked && all) {
                locked = (c.id() != null && cache.recipeId(c.id()))
                        || (!c.out().isEmpty() && cache.item(c.out().getItem()));
            }
            JeiRecipeIndex.Entry e = c.entry();
            if (!locked && all && e != null) {
                // One locked output slot or any one locked input slot is enough to hide the
                // recipe.
                if (e.output() != null && cache.slot(e.output())) locked = true;
                for (int i = 0; !locked && i < e.inputs().length; i++) {
                    locked = cache.slot(e.inputs()[i]);
                }
            }
            @SuppressWarnings("unchecked")
            T recipe = (T) c.recipe();
            boolean isHidden = hidden.contains(recipe);
            if (locked && !isHidden) {
                hide.add(recipe);
                hidden.add(recipe);
            } else if (!locked && isHidden) {
                unhide.add(recipe);
                hidden.remove(recipe);
            }
        }
        // Batched; no JEI call happens when nothing changed.
        if (!hide.isEmpty()) rm.hideRecipes(type, hide);
        if (!unhide.isEmpty()) rm.unhideRecipes(type, unhide);
    }

    /**
     * Returns a candidate if the recipe could be affected by a lock: it has an index
     * entry (hide-all mode), its id is recipe-locked, or its output item is locked.
     * Returns null otherwise.
     */
    @Nullable
    private static Candidate candidate(RecipeType<?> type, Object recipe, RegistryAccess access,
                                       LockRegistry.Compiled data, boolean outputLocks, boolean all) {
        ResourceLocation id = null;
        ItemStack out = ItemStack.EMPTY;
        // Id and output are read only when some mode can use them.
        if (recipe instanceof RecipeHolder<?> holder && (outputLocks || all)) {
            id = holder.id();
            try {
                out = holder.value().getResultItem(access);
            } catch (Exception e) {
                out = ItemStack.EMPTY; // exotic/broken recipe: skip, don't crash sync
            }
            if (out == null) out = ItemStack.EMPTY;
        }
        JeiRecipeIndex.Entry entry = all ? JeiRecipeIndex.get(type, recipe) : null;
        // Relevance uses only lock data, not player progress, so the list stays valid when
        // research completes. The locked state itself is evaluated on every pass in process.
        boolean relevant = entry != null
                || (id != null && data.recipe(id).length > 0)
                || (!out.isEmpty() && data.item(out.getItem()).length > 0);
        return relevant ? new Candidate(recipe, id, out, entry) : null;
    }

    // ---- remove JEI ingredient stacks whose item is locked ----
    private static void syncItems(IJeiRuntime rt, Player player, int lockVersion) {
        boolean all = hideAll();
        boolean enabled = all || (Boolean.TRUE.equals(ResearchConfig.JEI_HIDE_LOCKED_ITEMS.get())
                && Boolean.TRUE.equals(ResearchConfig.LOCKING_ENABLED.get()));

        // Collect JEI's stacks of lockable items; rebuilt when the lock data changes.
        if (enabled && variantsLockVersion != lockVersion) {
            variantsLockVersion = lockVersion;
            VARIANTS.clear();
            Collection<Item> lockable = LockRegistry.client().compiled().lockedItems();
            if (!lockable.isEmpty()) {
                Set<Item> set = Collections.newSetFromMap(new IdentityHashMap<>());
                set.addAll(lockable);
                for (ItemStack s : rt.getIngredientManager().getAllItemStacks()) {
                    if (set.contains(s.getItem())) {
                        VARIANTS.computeIfAbsent(s.getItem(), k -> new ArrayList<>()).add(s);
                    }
                }
                // Already-removed items are no longer in JEI's list — add the
                // remembered stacks back so they can still be evaluated.
                REMOVED_ITEMS.forEach((item, stacks) -> {
                    if (set.contains(item)) {
                        VARIANTS.computeIfAbsent(item, k -> new ArrayList<>()).addAll(stacks);
                    }
                });
            }
        }

        List<ItemStack> remove = new ArrayList<>();
        if (enabled) {
            for (Map.Entry<Item, List<ItemStack>> e : VARIANTS.entrySet()) {
                Item item = e.getKey();
                // Already-removed items are not removed twice; the restore loop decides whether
                // they come back.
                if (REMOVED_ITEMS.containsKey(item)) continue;
                // Hide-all ignores the lock bypass.
                boolean locked = all ? Locks.isItemLockedIgnoringBypass(player, item)
                                     : Locks.isItemLocked(player, item);
                if (locked) {
                    remove.addAll(e.getValue());
                    // Stores a copy, so later VARIANTS rebuilds do not change the remembered
                    // stacks.
                    REMOVED_ITEMS.put(item, new ArrayList<>(e.getValue()));
                }
            }
        }
        // Restore everything that is no longer locked (or when hiding is off).
        List<ItemStack> restore = new ArrayList<>();
        for (Map.Entry<Item, List<ItemStack>> e : new ArrayList<>(REMOVED_ITEMS.entrySet())) {
            Item item = e.getKey();
            // With hiding disabled, every removed item counts as unlocked and is restored.
            boolean locked = enabled && (all ? Locks.isItemLockedIgnoringBypass(player, item)
                                             : Locks.isItemLocked(player, item));
            if (!locked) {
                restore.addAll(e.getValue());
                REMOVED_ITEMS.remove(item);
            }
        }
        // Removals and restores are each sent as one batch.
        if (!remove.isEmpty()) {
            rt.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, remove);
        }
        if (!restore.isEmpty()) {
            rt.getIngredientManager().addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, restore);
        }
    }

}
