/*
 * Keeps a per-thread owner context, either a server player or a block entity, so recipe lock
 * checks made deep inside crafting code know whose research applies. Callers wrap work in
 * withPlayer or withBlockEntity, which set the context and restore the previous one afterwards;
 * blocksRecipe reads it. Block entities carry an owner UUID attachment that claim writes once and
 * ownerOf reads back.
 */
package dev.brarorel.researchit.lock;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.registry.ModAttachments;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Per-thread owner context (a player or a block entity) for machine lock checks.
 */
public final class LockContext {

    /**
     * Current context object for this thread; null means no context, which blocksRecipe treats as
     * unlocked.
     */
    private static final ThreadLocal<Object> CURRENT = new ThreadLocal<>();

    private LockContext() {}

    /** Runs the action with the player as the current lock context. */
    public static <T> T withPlayer(ServerPlayer player, Supplier<T> action) {
        // The previous value is saved and restored in finally so contexts can nest and an
        // exception cannot leave a stale owner on the thread.
        Object prev = CURRENT.get();
        CURRENT.set(player);
        try {
            return action.get();
        } finally {
            CURRENT.set(prev);
        }
    }

    /** Void variant. */
    public static void withPlayer(ServerPlayer player, Runnable action) {
        withPlayer(player, () -> {
            action.run();
            return null;
        });
    }

    /** Runs the action with the block entity (and so its owner) as the current lock context. */
    public static void withBlockEntity(BlockEntity be, Runnable action) {
        Object prev = CURRENT.get();
        CURRENT.set(be);
        try {
            action.run();
        } finally {
            CURRENT.set(prev);
        }
    }

    @Nullable
    public static UUID ownerOf(BlockEntity be) {
        if (!be.hasData(ModAttachments.OWNER)) return null;
        UUID id = be.getData(ModAttachments.OWNER);
        // An attachment holding NO_OWNER is reported the same as a missing attachment, as null.
        return ModAttachments.NO_OWNER.equals(id) ? null : id;
    }

    public static void claim(BlockEntity be, UUID owner) {
        // Only the first claim sticks; a block entity that already has an owner keeps it.
        if (ownerOf(be) == null) {
            be.setData(ModAttachments.OWNER, owner);
            be.setChanged();
        }
    }

    /** Is this crafting op locked under the current owner rule? */
    public static boolean blocksRecipe(Level level, @Nullable ResourceLocation recipeId, ItemStack result) {
        if (level.isClientSide || !ResearchConfig.MACHINE_RECIPE_LOCK.get()
                || !ResearchConfig.LOCKING_ENABLED.get()) return false;
        Object ctx = CURRENT.get();
        if (ctx == null) return false; // no owner context: never lock
        // A player context also needs crafting locks enabled, whereas a block entity context skips
        // that toggle.
        if (ctx instanceof ServerPlayer player) return ResearchConfig.LOCK_CRAFTING.get() && Locks.isRecipeLocked(player, recipeId, result);
        if (ctx instanceof BlockEntity be) {
            MinecraftServer server = level.getServer();
            if (server == null) return false;
            UUID owner = ownerOf(be);
            // An online owner is checked through their live player; an offline owner, or no owner
            // when unowned machines are locked, falls through to the server-level check with a
            // possibly null owner.
            if (owner != null) {
                ServerPlayer online = server.getPlayerList().getPlayer(owner);
                if (online != null) return Locks.isRecipeLocked(online, recipeId, result);
            } else if (!ResearchConfig.UNOWNED_MACHINES_LOCKED.get()) {
                return false;
            }
            return Locks.isRecipeLockedFor(server, owner, recipeId, result);
        }
        return false;
    }
}
