/*
 * Holds the addon registries and forwards progress queries to the mod's internal classes.
 * Requirement types, unlock types and resources each live in their own synchronized,
 * insertion-ordered map keyed by id. Progress, lock and research lookups delegate to
 * ResearchProgress, Locks and ResearchRegistry. The team provider is handed straight to
 * TeamManager. freezeLog reads the map sizes when it is called, so registrations made afterwards
 * are not counted in its message.
 */
package dev.brarorel.researchit.api;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.requirement.ResearchResource;
import dev.brarorel.researchit.api.team.TeamProvider;
import dev.brarorel.researchit.api.unlock.UnlockType;
import dev.brarorel.researchit.lock.Locks;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.progress.TeamManager;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Entry points for addons: registries for requirement types, unlock types and
 * resources, plus progress queries.
 */
public final class ResearchItAPI {
    /**
     * The synchronized wrapper guards each single put or get. LinkedHashMap keeps the order in
     * which keys were first added.
     */
    private static final Map<ResourceLocation, RequirementType> REQUIREMENT_TYPES = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<ResourceLocation, UnlockType> UNLOCK_TYPES = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<ResourceLocation, ResearchResource> RESOURCES = Collections.synchronizedMap(new LinkedHashMap<>());

    private ResearchItAPI() {
    }

    public static void registerRequirementType(RequirementType type) {
        // A second registration under the same id replaces the stored type but keeps the key's
        // original position in the order.
        REQUIREMENT_TYPES.put(type.id(), type);
    }

    public static void registerUnlockType(UnlockType type) {
        UNLOCK_TYPES.put(type.id(), type);
    }

    /** Resources keep their registration order. */
    public static void registerResource(ResourceLocation id, ResearchResource resource) {
        // Uses the explicit id argument as the key, unlike the other two registries, which key by
        // the object's own id().
        RESOURCES.put(id, resource);
    }

    public static void setTeamProvider(TeamProvider provider) {
        TeamManager.setProvider(provider);
    }

    @Nullable
    public static RequirementType getRequirementType(ResourceLocation id) {
        // Returns null for an id that was never registered, so callers must check before use.
        return REQUIREMENT_TYPES.get(id);
    }

    @Nullable
    public static UnlockType getUnlockType(ResourceLocation id) {
        return UNLOCK_TYPES.get(id);
    }

    @Nullable
    public static ResearchResource getResource(ResourceLocation id) {
        return RESOURCES.get(id);
    }

    public static Collection<ResourceLocation> requirementTypes() {
        // Returns the map's live key view rather than a copy, so types registered later show up in
        // it.
        return REQUIREMENT_TYPES.keySet();
    }

    public static Collection<ResourceLocation> unlockTypes() {
        return UNLOCK_TYPES.keySet();
    }

    public static Collection<ResourceLocation> resources() {
        return RESOURCES.keySet();
    }

    // --- Progress queries -----------------------------------------------------------------

    public static boolean isCompleted(Player player, ResourceLocation research) {
        return ResearchProgress.isCompleted(player, research);
    }

    public static boolean isItemLocked(Player player, ItemStack stack) {
        // Only the stack's item is passed on, so the stack's count and data have no effect on the
        // answer.
        return Locks.isItemLocked(player, stack.getItem());
    }

    /** Is a stage currently unlocked for the player? */
    public static boolean isStageUnlocked(Player player, String stage) {
        // Inverts Locks.isStageLocked, so any stage that the lock check does not report as locked
        // counts as unlocked.
        return !Locks.isStageLocked(player, stage);
    }

    @Nullable
    public static Research getResearch(boolean clientSide, ResourceLocation id) {
        // The flag selects which ResearchRegistry instance to search, and the result is null when
        // that registry has no entry for the id.
        return ResearchRegistry.get(clientSide).get(id);
    }

    // --- Bookkeeping -----------------------------------------------------------------------

    public static boolean grant(ServerPlayer player, ResourceLocation research) {
        return ResearchProgress.grant(player, research, true);
    }

    public static boolean revoke(ServerPlayer player, ResourceLocation research) {
        return ResearchProgress.revoke(player, research);
    }

    public static void freezeLog() {
        // The counts are taken at call time, and the provider name comes from whatever TeamManager
        // currently holds.
        ResearchIt.LOGGER.info("Research It ready: {} requirement types, {} unlock types, {} resources, team provider: {}",
                REQUIREMENT_TYPES.size(), UNLOCK_TYPES.size(), RESOURCES.size(), TeamManager.provider().name());
    }
}
