package dev.brarorel.researchit.lock;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.progress.ResearchSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Static lock queries over {@link LockRegistry} (compiled unlock data) and {@link ResearchProgress}
 * (who completed what).
 *
 * <p>"Locked" means: at least one research in the entry's gating set is incomplete for the player.
 * A missing player, disabled locking, fake players and (if configured) creative players bypass the
 * checks that honour {@link #bypass(Player)}.
 */
public final class Locks {

    private Locks() {}

    /** The data for the player's side: client side → client registry, server side → server registry. */
    public static LockRegistry.Compiled data(Player player) {
        // A client-side player reads the client registry, which compiles from the client's
        // research set.
        return LockRegistry.get(player.level().isClientSide).compiled();
    }

    /** Whether the player is exempt from locks. */
    public static boolean bypass(@Nullable Player player) {
        // Null is checked first because the later checks dereference the player.
        if (player == null) return true;
        if (!ResearchConfig.LOCKING_ENABLED.get()) {
            return true;
        }
        if (player instanceof FakePlayer) return true;
        // Creative mode counts only when CREATIVE_BYPASS is on.
        return ResearchConfig.CREATIVE_BYPASS.get() && player.isCreative();
    }

    /** Whether any of {@code ids} is incomplete for the player. */
    private static boolean anyIncomplete(Player player, ResourceLocation[] ids) {
        for (ResourceLocation id : ids) {
            if (!ResearchProgress.isCompleted(player, id)) return true;
        }
        return false;
    }

    /** The subset of {@code ids} the player hasn't completed. */
    public static List<ResourceLocation> incomplete(Player player, ResourceLocation[] ids) {
        List<ResourceLocation> out = new ArrayList<>(ids.length);
        for (ResourceLocation id : ids) {
            if (!ResearchProgress.isCompleted(player, id)) out.add(id);
        }
        return out;
    }

    // ---- items ----

    /** True if the item maps to at least one research the player hasn't completed, unless they bypass locks. */
    public static boolean isItemLocked(@Nullable Player player, Item item) {
        if (bypass(player)) return false;
        ResourceLocation[] ids = data(player).item(item);
        // An empty gating set means unlocked without consulting progress.
        return ids.length > 0 && anyIncomplete(player, ids);
    }

    public static boolean isItemLocked(@Nullable Player player, ItemStack stack) {
        return !stack.isEmpty() && isItemLocked(player, stack.getItem());
    }

    /** True if the item is gated and still incomplete, independent of any bypass. */
    public static boolean isItemLockedIgnoringBypass(Player player, Item item) {
        // Still needs a non-null player, which selects the side's registry and progress.
        ResourceLocation[] ids = data(player).item(item);
        return ids.length > 0 && anyIncomplete(player, ids);
    }

    /** The researches still locking an item for the player. */
    public static List<ResourceLocation> requiredFor(Player player, Item item) {
        // Ignores the bypass, so it lists pending researches even for creative or fake players.
        return incomplete(player, data(player).item(item));
    }

    // ---- blocks ----

    /** True if the block maps to at least one research the player hasn't completed, unless they bypass locks. */
    public static boolean isBlockLocked(@Nullable Player player, Block block) {
        if (bypass(player)) return false;
        ResourceLocation[] ids = data(player).block(block);
        return ids.length > 0 && anyIncomplete(player, ids);
    }

    public static List<ResourceLocation> requiredForBlock(Player player, Block block) {
        return incomplete(player, data(player).block(block));
    }

    // ---- entities ----

    /** True if the entity type maps to at least one research the player hasn't completed, unless they bypass locks. */
    public static boolean isEntityLocked(@Nullable Player player, EntityType<?> type) {
        if (bypass(player)) return false;
        ResourceLocation[] ids = data(player).entity(type);
        return ids.length > 0 && anyIncomplete(player, ids);
    }

    public static List<ResourceLocation> requiredForEntity(Player player, EntityType<?> type) {
        return incomplete(player, data(player).entity(type));
    }

    // ---- recipes ----

    /**
     * True if a recipe may not be used by the player: at least one of its researches is incomplete,
     * or the result item is itself locked.
     */
    public static boolean isRecipeLocked(@Nullable Player player, @Nullable ResourceLocation recipeId, ItemStack result) {
        if (bypass(player)) return false;
        if (recipeId != null) {
            ResourceLocation[] ids = data(player).recipe(recipeId);
            if (ids.length > 0 && anyIncomplete(player, ids)) return true;
        }
        // The bypass is checked again inside and has already failed here; an empty result stack is
        // never locked.
        return isItemLocked(player, result);
    }

    /**
     * Server-side query for an explicit player UUID. {@code owner == null} means only
     * globally-completed research counts.
     */
    public static boolean isRecipeLockedFor(MinecraftServer server, @Nullable UUID owner,
                                            @Nullable ResourceLocation recipeId, ItemStack result) {
        // There is no player here, so only the global switch applies; the fake-player and creative
        // bypasses do not.
        if (!ResearchConfig.LOCKING_ENABLED.get()) return false;
        LockRegistry.Compiled data = LockRegistry.server().compiled();
        if (recipeId != null && anyIncompleteFor(server, owner, data.recipe(recipeId))) return true;
        return !result.isEmpty() && anyIncompleteFor(server, owner, data.item(result.getItem()));
    }

    private static boolean anyIncompleteFor(MinecraftServer server, @Nullable UUID owner, ResourceLocation[] ids) {
        if (ids.length == 0) return false;
        ResearchSavedData saved = ResearchSavedData.get(server);
        for (ResourceLocation id : ids) {
            // Without an owner only globally completed research counts, and per-player progress is
            // not consulted.
            boolean done = owner != null ? ResearchProgress.isCompleted(server, owner, id) : saved.hasGlobal(id);
            if (!done) return true;
        }
        return false;
    }

    /** The recipe's still-pending researches plus those of the result item, without duplicates. */
    public static List<ResourceLocation> requiredForRecipe(Player player, @Nullable ResourceLocation recipeId,
                                                           ItemStack result) {
        List<ResourceLocation> out = new ArrayList<>();
        if (recipeId != null) out.addAll(incomplete(player, data(player).recipe(recipeId)));
        if (!result.isEmpty()) {
            for (ResourceLocation r : requiredFor(player, result.getItem())) {
                // The recipe's researches come first, then the item's in order; the lists are
                // short, so the linear contains is cheap.
                if (!out.contains(r)) out.add(r);
            }
        }
        return out;
    }

    // ---- commands ----

    /**
     * True if a root command literal is gated and still incomplete. Honours {@link ResearchConfig#LOCK_COMMANDS}
     * and the bypass.
     */
    public static boolean isCommandLocked(@Nullable Player player, String rootLiteral) {
        // With LOCK_COMMANDS off, no command is ever locked, whatever the compiled data says.
        if (bypass(player) || !ResearchConfig.LOCK_COMMANDS.get()) return false;
        ResourceLocation[] ids = data(player).command(rootLiteral);
        return ids.length > 0 && anyIncomplete(player, ids);
    }

    public static List<ResourceLocation> requiredForCommand(Player player, String rootLiteral) {
        return incomplete(player, data(player).command(rootLiteral));
    }

    // ---- dimensions ----

    /**
     * True if a dimension is gated and still incomplete. Honours {@link ResearchConfig#LOCK_DIMENSIONS}
     * and the bypass.
     */
    public static boolean isDimensionLocked(@Nullable Player player, ResourceLocation dimension) {
        if (bypass(player) || !ResearchConfig.LOCK_DIMENSIONS.get()) return false;
        ResourceLocation[] ids = data(player).dimension(dimension);
        return ids.length > 0 && anyIncomplete(player, ids);
    }

    public static List<ResourceLocation> requiredForDimension(Player player, ResourceLocation dimension) {
        return incomplete(player, data(player).dimension(dimension));
    }

    // ---- stages ----

    /** True if the external game-stage key is gated and the player hasn't completed the linked research. */
    public static boolean isStageLocked(Player player, String stage) {
        // Applies no bypass and ignores LOCKING_ENABLED, so a stage stays locked for creative and
        // fake players too; the player must not be null.
        ResourceLocation[] ids = data(player).stage(stage);
        return ids.length > 0 && anyIncomplete(player, ids);
    }
}
