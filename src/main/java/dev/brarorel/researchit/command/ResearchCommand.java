/*
 * Registers the researchit command tree and runs its subcommands against the server-side research
 * registry and progress store. Each branch resolves its arguments, calls into ResearchProgress,
 * the saved data or the disk item for every target player, and reports back to the sender. Each
 * handler returns a count (completed researches, registered researches, successful changes or
 * targets), which becomes the command's result value. Permission level 2 is required for every
 * branch except info and listing your own progress.
 */
package dev.brarorel.researchit.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.brarorel.researchit.api.ResearchItAPI;
import dev.brarorel.researchit.item.ResearchDiskItem;
import dev.brarorel.researchit.lock.LockRegistry;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.progress.ResearchSavedData;
import dev.brarorel.researchit.progress.TeamManager;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** {@code /researchit ...} — inspecting and manipulating research at runtime. */
public final class ResearchCommand {

    /**
     * Reads the server registry's keys each time suggestions are requested, so tab completion
     * follows whatever research is loaded at that moment.
     */
    private static final SuggestionProvider<CommandSourceStack> RESEARCH =
            (ctx, b) -> SharedSuggestionProvider.suggestResource(ResearchRegistry.server().map().keySet(), b);

    private ResearchCommand() {
    }

    /**
     * Listing another player's progress needs permission 2 on the player argument, while plain
     * list runs for the calling player and fails if the source is not a player. In grant and
     * revoke the literal all is declared beside the research id argument, so typing all picks the
     * bulk path. In disk the targets argument is optional and defaults to the sender.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d, CommandBuildContext ctx) {
        d.register(Commands.literal("researchit")
                .then(Commands.literal("list")
                        .executes(c -> list(c, c.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .requires(s -> s.hasPermission(2))
                                .executes(c -> list(c, EntityArgument.getPlayer(c, "player")))))
                .then(Commands.literal("info")
                        .executes(ResearchCommand::info))
                .then(Commands.literal("grant").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.literal("all").executes(c -> grantAll(c, true)))
                                .then(Commands.argument("research", ResourceLocationArgument.id())
                                        .suggests(RESEARCH)
                                        .executes(c -> grant(c, true)))))
                .then(Commands.literal("revoke").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.literal("all").executes(c -> grantAll(c, false)))
                                .then(Commands.argument("research", ResourceLocationArgument.id())
                                        .suggests(RESEARCH)
                                        .executes(c -> grant(c, false)))))
                .then(Commands.literal("reset").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(ResearchCommand::reset)))
                .then(Commands.literal("disk").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("research", ResourceLocationArgument.id())
                                .suggests(RESEARCH)
                                .executes(c -> disk(c, List.of(c.getSource().getPlayerOrException())))
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(c -> disk(c, EntityArgument.getPlayers(c, "targets")))))));
    }

    /**
     * An unknown id becomes a command syntax error carrying the translated message, so the command
     * stops before any player is touched.
     */
    private static Research research(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(c, "research");
        Research r = ResearchRegistry.server().get(id);
        if (r == null) {
            throw new SimpleCommandExceptionType(
                    Component.translatable("researchit.command.unknown", id.toString())).create();
        }
        return r;
    }

    private static int list(CommandContext<CommandSourceStack> c, ServerPlayer player) {
        Set<ResourceLocation> done = ResearchProgress.completedFor(player.server, player.getUUID());
        MutableComponent msg = Component.translatable("researchit.command.list.header",
                        player.getDisplayName(), done.size(), ResearchRegistry.server().size())
                .withStyle(ChatFormatting.AQUA);
        // Each research gets one line: completed ones in green, ones whose dependencies are met in
        // yellow, and the rest in dark gray, followed by the id and scope.
        for (Research r : ResearchRegistry.server().all()) {
            boolean completed = done.contains(r.id());
            boolean available = !completed && ResearchProgress.dependenciesMet(player.server, player.getUUID(), r);
            ChatFormatting color = completed ? ChatFormatting.GREEN
                    : available ? ChatFormatting.YELLOW : ChatFormatting.DARK_GRAY;
            msg.append(Component.literal("\n " + (completed ? "\u2714 " : available ? "\u25C6 " : "\u2716 "))
                            .withStyle(color))
                    .append(r.title().copy().withStyle(color))
                    .append(Component.literal("  " + r.id() + " [" + r.scope().getSerializedName() + "]")
                            .withStyle(ChatFormatting.DARK_GRAY));
        }
        // The false flag keeps this report with the sender instead of also echoing it to
        // operators; the result value is the number of completed researches.
        c.getSource().sendSuccess(() -> msg, false);
        return done.size();
    }

    private static int info(CommandContext<CommandSourceStack> c) {
        ResearchRegistry reg = ResearchRegistry.server();
        LockRegistry.Compiled locks = LockRegistry.server().compiled();
        c.getSource().sendSuccess(() -> Component.translatable("researchit.command.info",
                        reg.size(),
                        reg.categories().size(),
                        locks.items().size(), locks.blocks().size(), locks.entities().size(),
                        TeamManager.provider().name(),
                        String.join(", ", ResearchItAPI.requirementTypes().stream()
                                .map(ResourceLocation::toString).toList()),
                        String.join(", ", ResearchItAPI.unlockTypes().stream()
                                .map(ResourceLocation::toString).toList()),
                        String.join(", ", ResearchItAPI.resources().stream()
                                .map(ResourceLocation::toString).toList())),
                false);
        // The result value is the number of registered researches; the message also shows category
        // and lock counts, the team provider name and the registered requirement, unlock and
        // resource types.
        return reg.size();
    }

    private static int grant(CommandContext<CommandSourceStack> c, boolean grant)
            throws CommandSyntaxException {
        Research r = research(c);
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
        int n = 0;
        for (ServerPlayer p : targets) {
            // Only players for whom the grant or revoke call returns true are counted, so the
            // reported number can be lower than the number of targets.
            if (grant ? ResearchProgress.grant(p, r.id(), true) : ResearchProgress.revoke(p, r.id())) {
                n++;
            }
        }
        // The count is copied into an effectively final local because the message supplier lambda
        // cannot capture the mutable counter.
        int count = n;
        c.getSource().sendSuccess(() -> Component.translatable(
                grant ? "researchit.command.granted" : "researchit.command.revoked",
                r.title(), count), true);
        return n;
    }

    private static int grantAll(CommandContext<CommandSourceStack> c, boolean grant)
            throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
        int n = 0;
        // The registry's research list is copied once before the loops and reused for every target
        // player.
        List<Research> all = new ArrayList<>(ResearchRegistry.server().all());
        for (ServerPlayer p : targets) {
            for (Research r : all) {
                // Granting calls complete directly rather than the grant call used for a single
                // research, and n counts each player and research pair that succeeds, so two
                // players and ten researches report at most 20.
                if (grant
                        ? ResearchProgress.complete(p.server, r.id(), p.getUUID(),
                        p.getGameProfile().getName(), false, null, null)
                        : ResearchProgress.revoke(p, r.id())) {
                    n++;
                }
            }
            // Progress is synced once per player after all of that player's researches are
            // processed, not once per research.
            ResearchProgress.syncTo(p, false);
        }
        int count = n;
        c.getSource().sendSuccess(() -> Component.translatable(
                grant ? "researchit.command.granted_all" : "researchit.command.revoked_all", count), true);
        return n;
    }

    private static int reset(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
        for (ServerPlayer p : targets) {
            ResearchProgress.resetAll(p);
        }
        // Marking the saved data dirty once after every reset makes the server write the cleared
        // progress on its next save.
        ResearchSavedData.get(c.getSource().getServer()).setDirty();
        c.getSource().sendSuccess(() -> Component.translatable(
                "researchit.command.reset", targets.size()), true);
        return targets.size();
    }

    private static int disk(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> targets)
            throws CommandSyntaxException {
        Research r = research(c);
        for (ServerPlayer p : targets) {
            // A fresh disk is made for each player because Inventory.add shrinks the stack it is
            // given; if not all of it fits, the remainder is dropped at the player instead.
            ItemStack stack = ResearchDiskItem.forResearch(r.id());
            if (!p.getInventory().add(stack)) {
                p.drop(stack, false);
            }
        }
        c.getSource().sendSuccess(() -> Component.translatable(
                "researchit.command.disk", r.title(), targets.size()), true);
        return targets.size();
    }
}
