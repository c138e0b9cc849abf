/*
 * Filters RecipeManager lookups through LockContext.blocksRecipe, which is given the level, the
 * recipe id and its result item. The list lookup gets the blocked entries removed. When the single
 * lookup finds a blocked recipe, it falls back to the first entry of the list lookup. That list
 * has already passed the list filter, so the fallback is never a blocked recipe.
 */
package dev.brarorel.researchit.mixin;

import dev.brarorel.researchit.lock.LockContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks recipes the current context player may not obtain:
 * <ul>
 *   <li>{@code getRecipesFor} (List query) — drops blocked recipes from the returned
 *       list.</li>
 *   <li>{@code getRecipeFor} (single query) — if the found recipe is blocked, returns the
 *       first recipe of the filtered list query instead, or nothing.</li>
 * </ul>
 */
@Mixin(RecipeManager.class)
public abstract class RecipeManagerMixin {

    /**
     * Calling RecipeManager's own method means the getRecipesFor injection below also runs on this
     * call.
     */
    @Shadow
    public abstract <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(
            RecipeType<T> type, I input, Level level);

    /**
     * A result that throws or is null becomes EMPTY, so blocksRecipe always gets a non-null stack.
     */
    private static boolean researchit$blocked(RecipeHolder<?> holder, Level level) {
        // Defensive: third-party recipes may throw from getResultItem.
        ItemStack result;
        try {
            result = holder.value().getResultItem(level.registryAccess());
        } catch (Exception e) {
            result = ItemStack.EMPTY;
        }
        return LockContext.blocksRecipe(level, holder.id(), result == null ? ItemStack.EMPTY : result);
    }

    @Inject(method = "getRecipeFor(Lnet/minecraft/world/item/crafting/RecipeType;Lnet/minecraft/world/item/crafting/RecipeInput;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/item/crafting/RecipeHolder;)Ljava/util/Optional;",
            at = @At("RETURN"), cancellable = true)
    private void researchit$filterRecipeFor(RecipeType type, RecipeInput input, Level level,
            @Nullable RecipeHolder last, CallbackInfoReturnable<Optional> cir) {
        Optional<RecipeHolder<?>> found = cir.getReturnValue();
        // Returns untouched on a missing level, no match, or an allowed match; only a blocked
        // match is replaced.
        if (level == null || found == null || found.isEmpty() || !researchit$blocked(found.get(), level)) return;
        List<RecipeHolder<?>> others = getRecipesFor(type, input, level);
        // Falls back to the first allowed recipe, or to empty when every candidate is blocked.
        cir.setReturnValue(others.isEmpty() ? Optional.empty() : Optional.of(others.get(0)));
    }

    @Inject(method = "getRecipesFor", at = @At("RETURN"), cancellable = true)
    private void researchit$filterRecipesFor(RecipeType type, RecipeInput input, Level level,
            CallbackInfoReturnable<List> cir) {
        List<RecipeHolder<?>> list = cir.getReturnValue();
        if (level == null || list == null || list.isEmpty()) return;
        // The copy is made only at the first blocked entry. For [A, B, C] with B blocked, out
        // becomes [A] at i = 1 and then [A, C]; when nothing is blocked, the original list is
        // returned unchanged.
        List<RecipeHolder<?>> out = null;
        for (int i = 0; i < list.size(); i++) {
            RecipeHolder<?> h = list.get(i);
            if (researchit$blocked(h, level)) {
                if (out == null) out = new ArrayList<>(list.subList(0, i));
            } else if (out != null) {
                out.add(h);
            }
        }
        if (out != null) cir.setReturnValue(out);
    }
}
