/*
 * Answers whether a player has a research, records grants and revocations in the overworld's saved
 * progress, and pushes the results to clients. Queries look up the research's scope in the server
 * registry. They check the global set first, then the player's or team's set. Writes use ownerKey
 * to pick the matching storage key. After each change, affectedPlayers finds the online players
 * who share that key, and syncTo sends each of them their full completed list. The nested Events
 * class resends definitions and progress on datapack sync, and drops cached lock and research data
 * when tags reload or the server stops.
 */
package dev.brarorel.researchit.progress;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.api.ResearchScope;
import dev.brarorel.researchit.api.event.ResearchEvent;
import dev.brarorel.researchit.lock.LockRegistry;
import dev.brarorel.researchit.network.ModNetwork;
import dev.brarorel.researchit.network.ResearchNotifyPayload;
import dev.brarorel.researchit.network.SyncDefinitionsPayload;
import dev.brarorel.researchit.network.SyncProgressPayload;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchCategory;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Central facade for research progress: querying, granting, revoking, events, syncing.
 */
public final class ResearchProgress {

    /** Client-side completion check, used when the player's level is client-side. */
    public static volatile BiPredicate<Player, ResourceLocation> clientCompletion = (player, id) -> false;

    private ResearchProgress() {}

    // ---------------------------------------------------------------- queries (physical side)

    /** {@code true} if the player has access to the research, through any scope. */
    public static boolean isCompleted(Player player, ResourceLocation id) {
        // There is no saved data on the logical client, so the answer comes from clientCompletion.
        // By default it returns false for every id until something assigns a different predicate.
        if (player.level().isClientSide) {
            return clientCompletion.test(player, id);
        }
        // getServer can return null, and then the player counts as not having the research.
        MinecraftServer server = player.getServer();
        return server != null && isCompleted(server, player.getUUID(), id);
    }

    public static boolean isCompleted(MinecraftServer server, UUID player, ResourceLocation id) {
        Research r = ResearchRegistry.server().get(id);
        // An id missing from the server registry is still checked, using the configured default
        // scope instead of failing.
        ResearchScope scope = r != null ? r.scope() : ResearchConfig.DEFAULT_SCOPE.get();
        ResearchSavedData data = ResearchSavedData.get(server);
        // A global entry satisfies every scope, so it is checked before the switch. For example, a
        // PLAYER-scoped research stored in the global set counts as completed for everyone.
        if (data.hasGlobal(id)) return true;
        return switch (scope) {
            case GLOBAL -> false;
            case PLAYER -> data.hasPlayer(player, id);
            // Team scope accepts either the team's entry or an entry stored under the player's own
            // UUID.
            case TEAM -> data.hasTeam(TeamManager.teamId(server, player), id) || data.hasPlayer(player, id);
        };
    }

    /** All research completed as seen by this player (across all scopes). */
    public static Set<ResourceLocation> completedFor(MinecraftServer server, UUID player) {
        // The LinkedHashSet keeps registry order, and the result only holds ids the server
        // registry knows, with one isCompleted lookup per registered research.
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (Research r : ResearchRegistry.server().all()) {
            if (isCompleted(server, player, r.id())) out.add(r.id());
        }
        return out;
    }

    /** Dependency gate for a research node: every dependency completed. */
    public static boolean dependenciesMet(MinecraftServer server, UUID player, Research r) {
        // The dependency list comes from the registry's validDependencies. If it is empty, the
        // loop never runs and the gate is open.
        for (ResourceLocation dep : ResearchRegistry.server().validDependencies(r)) {
            if (!isCompleted(server, player, dep)) return false;
        }
        return true;
    }

    public static boolean isVisible(MinecraftServer server, UUID player, Research r) {
        // Non-hidden research is always visible. Hidden research becomes visible once it is
        // completed or once every dependency is met.
        return r.visibility() != Research.Visibility.HIDDEN
                || isCompleted(server, player, r.id())
                || dependenciesMet(server, player, r);
    }

    /** The owner key a research's progress is stored under, for the given player. */
    public static UUID ownerKey(MinecraftServer server, UUID player, ResearchScope scope) {
        // The key returned here must match the one the add and remove calls in complete and revoke
        // use. For TEAM, TeamManager returns the player's own UUID if the provider throws.
        return switch (scope) {
            case GLOBAL -> ResearchSavedData.GLOBAL;
            case PLAYER -> player;
            case TEAM -> TeamManager.teamId(server, player);
        };
    }

    // ---------------------------------------------------------------- writes (server side)

    /** Grants a research to a player. Returns whether state changed. */
    public static boolean grant(ServerPlayer player, ResourceLocation id, boolean rewards) {
        // Passes the profile name for messages and the {player} placeholder. There is no drop
        // location, because complete looks the researcher up online to hand over items.
        return complete(player.server, id, player.getUUID(), player.getGameProfile().getName(),
                rewards, null, null);
    }

    /**
     * Completes a research for the scope that contains {@code researcher}.
     *
     * @param rewards      whether to hand out / execute rewards
     * @param dropLevel    world to drop item rewards into if the player is offline (may be null)
     * @param dropPos      position for offline item rewards (may be null; item rewards are then skipped)
     * @return whether the progress actually changed
     */
    public static boolean complete(MinecraftServer server, ResourceLocation id, UUID researcher,
                                   @Nullable String researcherName, boolean rewards,
                                   @Nullable Level dropLevel, @Nullable BlockPos dropPos) {
        Research r = ResearchRegistry.server().get(id);
        // Unknown ids are refused here, unlike in isCompleted, so nothing is stored for research
        // the registry lacks.
        if (r == null) return false;

        ResearchSavedData data = ResearchSavedData.get(server);
        UUID owner = ownerKey(server, researcher, r.scope());
        // Only the set for the research's scope is written. The add methods return false for an id
        // already present, so a repeated grant returns false and skips rewards, the event and all
        // messages.
        boolean changed = switch (r.scope()) {
            case GLOBAL -> data.addGlobal(id);
            case PLAYER -> data.addPlayer(owner, id);
            case TEAM -> data.addTeam(owner, id);
        };
        if (!changed) return false;

        // The lookup is by researcher, not owner. Team or global rewards therefore go only to the
        // researcher, and an offline researcher's items depend on dropLevel and dropPos.
        ServerPlayer online = server.getPlayerList().getPlayer(researcher);
        if (rewards) giveRewards(server, r, researcher, researcherName, online, dropLevel, dropPos);

        // Posted after the stored state and rewards are updated, so listeners already see the
        // research as completed.
        NeoForge.EVENT_BUS.post(new ResearchEvent.Completed(server, id, r.scope(), owner, researcher));

        // For GLOBAL this is every online player, for PLAYER the researcher if online, and for
        // TEAM the online members plus the player whose UUID is the key.
        Collection<ServerPlayer> affected = affectedPlayers(server, r.scope(), owner);
        // Stands in for a missing name in the notify payload and the chat text.
        String name = researcherName != null ? researcherName : "?";
        for (ServerPlayer p : affected) {
            // Passes notifyDiscoveries as true here. The revoke, reset and bulk syncs pass false.
            syncTo(p, true);
            ModNetwork.send(p, new ResearchNotifyPayload(id, ResearchNotifyPayload.Kind.COMPLETED, name));
            if (ResearchConfig.ANNOUNCE_COMPLETIONS.get()) {
                // The researcher gets the self message. Everyone else affected gets the other
                // message, which names the researcher.
                Component msg = p.getUUID().equals(researcher)
                        ? Component.translatable("researchit.message.completed_self", r.title().copy().withStyle(ChatFormatting.AQUA))
                        : Component.translatable("researchit.message.completed_other",
                        Component.literal(name).withStyle(ChatFormatting.YELLOW),
                        r.title().copy().withStyle(ChatFormatting.AQUA));
                p.sendSystemMessage(msg.copy().withStyle(ChatFormatting.GRAY));
            }
        }
        return true;
    }

    /** Hands out / executes a research's rewards. */
    private static void giveRewards(MinecraftServer server, Research r, UUID researcher, @Nullable String name,
                                    @Nullable ServerPlayer online, @Nullable Level dropLevel, @Nullable BlockPos dropPos) {
        for (ItemStack stack : r.rewardItems()) {
            // Each reward stack is copied so the research definition's own stacks are never handed
            // out or changed.
            ItemStack copy = stack.copy();
            if (online != null) {
                // Inventory.add shrinks the stack as it inserts, so only what did not fit is
                // dropped at the player.
                if (!online.getInventory().add(copy)) online.drop(copy, false);
            } else if (dropLevel != null && dropPos != null) {
                // Offline researchers get the items popped one block above dropPos. Without both a
                // level and a position, the items are skipped.
                Block.popResource(dropLevel, dropPos.above(), copy);
            }
        }
        // XP needs an online player and is not kept for later.
        if (online != null && r.rewardXp() > 0) {
            online.giveExperiencePoints(r.rewardXp());
        }
        for (String cmd : r.rewardCommands()) {
            // Placeholders are replaced as plain text. {player} falls back to the UUID string when
            // no name is known, so for an unnamed researcher "say {player}" becomes "say "
            // followed by the UUID.
            String c = cmd.replace("{player}", name != null ? name : researcher.toString())
                    .replace("{uuid}", researcher.toString())
                    .replace("{research}", r.id().toString());
            // Only one leading slash is removed, so "/say hi" and "say hi" run the same command.
            if (c.startsWith("/")) c = c.substring(1);
            try {
                // Runs as the server at permission level 4 with output suppressed. An exception is
                // logged and the remaining commands still run.
                server.getCommands().performPrefixedCommand(
                        server.createCommandSourceStack().withSuppressedOutput().withPermission(4), c);
            } catch (Exception e) {
                ResearchIt.LOGGER.error("Reward command '{}' of research {} failed: {}", c, r.id(), e.getMessage());
            }
        }
    }

    /** Revokes a research from everyone who sees it the same way this player does. */
    public static boolean revoke(ServerPlayer player, ResourceLocation id) {
        MinecraftServer server = player.server;
        Research r = ResearchRegistry.server().get(id);
        // Unknown ids fall back to PLAYER scope, so only the player's own entry is removed for
        // them.
        ResearchScope scope = r != null ? r.scope() : ResearchScope.PLAYER;
        ResearchSavedData data = ResearchSavedData.get(server);
        UUID owner = ownerKey(server, player.getUUID(), scope);
        boolean changed = false;
        // The player's own entry is removed whatever the scope. This also clears an entry the TEAM
        // branch of isCompleted would still accept.
        changed |= data.removePlayer(player.getUUID(), id);
        changed |= switch (scope) {
            case GLOBAL -> data.removeGlobal(id);
            case PLAYER -> false;
            case TEAM -> data.removeTeam(owner, id);
        };
        // The event and the syncs happen only if some entry was actually removed.
        if (changed) {
            NeoForge.EVENT_BUS.post(new ResearchEvent.Revoked(server, id, owner));
            for (ServerPlayer p : affectedPlayers(server, scope, owner)) syncTo(p, false);
            // The revoking player is synced again in case affectedPlayers does not include them. A
            // duplicate sync just resends the same list.
            syncTo(player, false);
        }
        return changed;
    }

    /** Clears this player's own progress plus their team's. */
    public static void resetAll(ServerPlayer player) {
        MinecraftServer server = player.server;
        ResearchSavedData data = ResearchSavedData.get(server);
        // Only the player's set and their team's set are cleared. Global progress stays.
        data.clearPlayer(player.getUUID());
        UUID team = TeamManager.teamId(server, player.getUUID());
        data.clearTeam(team);
        // Team members are resynced, and then the player, who may not be among them.
        for (ServerPlayer p : TeamManager.onlineMembers(server, team)) syncTo(p, false);
        syncTo(player, false);
    }

    /**
     * Team keys can be a player's own UUID: the vanilla provider and TeamManager's error fallback
     * both return it. So TEAM also looks the key up as a player, and the HashSet drops the
     * duplicate when that player is also listed as a member.
     */
    public static Collection<ServerPlayer> affectedPlayers(MinecraftServer server, ResearchScope scope, UUID owner) {
        return switch (scope) {
            case GLOBAL -> server.getPlayerList().getPlayers();
            case PLAYER -> {
                ServerPlayer p = server.getPlayerList().getPlayer(owner);
                // An offline owner gives an empty list, so nobody is synced.
                yield p != null ? List.of(p) : List.of();
            }
            case TEAM -> {
                Set<ServerPlayer> set = new HashSet<>(TeamManager.onlineMembers(server, owner));
                ServerPlayer p = server.getPlayerList().getPlayer(owner);
                if (p != null) set.add(p);
                yield set;
            }
        };
    }

    // ---------------------------------------------------------------- sync

    public static void syncTo(ServerPlayer player, boolean notifyDiscoveries) {
        // Sends the whole completed set rather than a change list. List.copyOf fixes it as an
        // immutable snapshot taken at send time.
        ModNetwork.send(player, new SyncProgressPayload(
                List.copyOf(completedFor(player.server, player.getUUID())), notifyDiscoveries));
    }

    /** Full sync of categories + research to one player. */
    public static void syncDefinitions(ServerPlayer player) {
        ResearchRegistry reg = ResearchRegistry.server();
        Map<ResourceLocation, String> cats = new LinkedHashMap<>();
        // Categories and research are sent as their JSON text, keyed by id, in registry iteration
        // order.
        reg.rawCategories().forEach((id, c) -> cats.put(id, c.json().toString()));
        Map<ResourceLocation, String> res = new LinkedHashMap<>();
        for (Research r : reg.all()) res.put(r.id(), r.json().toString());
        ModNetwork.send(player, SyncDefinitionsPayload.full(cats, res));
    }

    /** Partial sync to every online player — only the given definitions are re-sent or marked removed. */
    public static void syncDefinitionChanges(MinecraftServer server,
                                             Collection<ResourceLocation> research,
                                             Collection<ResourceLocation> categories) {
        // If neither collection has ids, no payload is built or sent.
        if (research.isEmpty() && categories.isEmpty()) return;
        ResearchRegistry reg = ResearchRegistry.server();
        Map<ResourceLocation, String> cats = new LinkedHashMap<>();
        List<ResourceLocation> removedCats = new ArrayList<>();
        for (ResourceLocation id : categories) {
            ResearchCategory c = reg.rawCategories().get(id);
            // An id still in the registry is resent with its current JSON. One no longer present
            // goes into the removed list, so edits and deletions travel together.
            if (c != null) cats.put(id, c.json().toString()); else removedCats.add(id);
        }
        Map<ResourceLocation, String> res = new LinkedHashMap<>();
        List<ResourceLocation> removedRes = new ArrayList<>();
        for (ResourceLocation id : research) {
            Research r = reg.get(id);
            if (r != null) res.put(id, r.json().toString()); else removedRes.add(id);
        }
        // Built once and sent unchanged to every online player.
        SyncDefinitionsPayload payload = new SyncDefinitionsPayload(false, cats, res, removedCats, removedRes);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) ModNetwork.send(p, payload);
    }

    /** Re-syncs every online player. */
    public static void syncAll(MinecraftServer server) {
        // Resends progress only. Definitions are not resent.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) syncTo(p, false);
    }

    // ---------------------------------------------------------------- events

    public static final class Events {
        private Events() {}

        @SubscribeEvent
        public static void onDatapackSync(OnDatapackSyncEvent event) {
            // Each relevant player gets the full definitions first, then their completed list.
            event.getRelevantPlayers().forEach(p -> {
                syncDefinitions(p);
                syncTo(p, false);
            });
        }

        @SubscribeEvent
        public static void onTagsUpdated(TagsUpdatedEvent event) {
            // The same event fires on both logical sides, and the update cause picks whether the
            // client or server registries drop their caches.
            boolean client = event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED;
            LockRegistry.get(client).invalidate();
            ResearchRegistry.get(client).invalidateCaches();
        }

        @SubscribeEvent
        public static void onServerStarted(ServerStartedEvent event) {
            LockRegistry.Compiled c = LockRegistry.server().compiled();
            // Only counts are logged. Recipe and dimension figures add exact-id rules and
            // namespace rules together.
            ResearchIt.LOGGER.info("Research locks compiled: {} items, {} blocks, {} entities, {} recipe rules, "
                            + "{} commands, {} dimension rules, {} stages",
                    c.items().size(), c.blocks().size(), c.entities().size(),
                    c.recipes().size() + c.recipeNamespaces().size(), c.commands().size(),
                    c.dimensions().size() + c.dimensionNamespaces().size(), c.stages().size());
        }

        @SubscribeEvent
        public static void onServerStopped(ServerStoppedEvent event) {
            // Clears the server registry and lock data so a later server in the same process
            // starts from empty state.
            ResearchRegistry.server().clear();
            LockRegistry.server().invalidate();
        }
    }
}
