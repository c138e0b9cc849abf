// Stand-in for Minecraft's built-in commands (the game is not available here): the few the mod's data uses.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

/**
 * {@code say} (reward commands), {@code team add|join|leave} (vanilla teams share research) and
 * {@code reload}, with the game's English messages.
 */
public final class VanillaCommands {
    private VanillaCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // The message is a plain greedy string, so any selectors in it stay as typed, whereas the
        // game's say takes a message argument that resolves them.
        d.register(Commands.literal("say").requires(s -> s.hasPermission(2))
                .then(Commands.argument("message", StringArgumentType.greedyString())
                        .executes(c -> {
                            Component msg = Component.literal("[" + c.getSource().getTextName() + "] "
                                    + StringArgumentType.getString(c, "message"));
                            c.getSource().getServer().getPlayerList().broadcastSystemMessage(msg, false);
                            return 1;
                        })));

        // Members must be online players, and join without members needs a player as the source;
        // the game's team command accepts score holder names and any entity as the source, and has
        // more subcommands such as modify and list.
        d.register(Commands.literal("team").requires(s -> s.hasPermission(2))
                .then(Commands.literal("add")
                        .then(Commands.argument("team", StringArgumentType.word()).executes(VanillaCommands::teamAdd)))
                .then(Commands.literal("join")
                        .then(Commands.argument("team", StringArgumentType.word())
                                .executes(c -> teamJoin(c, List.of(c.getSource().getPlayerOrException())))
                                .then(Commands.argument("members", EntityArgument.players())
                                        .executes(c -> teamJoin(c, EntityArgument.getPlayers(c, "members"))))))
                .then(Commands.literal("leave")
                        .then(Commands.argument("members", EntityArgument.players())
                                .executes(VanillaCommands::teamLeave))));

        d.register(Commands.literal("reload").requires(s -> s.hasPermission(2))
                .executes(c -> {
                    c.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
                    c.getSource().getServer().reload();
                    return 0;
                }));
    }

    private static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).create();
    }

    private static int teamAdd(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String name = StringArgumentType.getString(c, "team");
        ServerScoreboard scoreboard = c.getSource().getServer().getScoreboard();
        if (scoreboard.getPlayerTeam(name) != null) {
            throw error("A team already exists by that name");
        }
        scoreboard.addPlayerTeam(name);
        c.getSource().sendSuccess(() -> Component.literal("Created team [" + name + "]"), true);
        return scoreboard.getPlayerTeams().size();
    }

    private static int teamJoin(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> members)
            throws CommandSyntaxException {
        String name = StringArgumentType.getString(c, "team");
        ServerScoreboard scoreboard = c.getSource().getServer().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(name);
        if (team == null) {
            throw error("Unknown team '" + name + "'");
        }
        for (ServerPlayer player : members) {
            scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
        }
        c.getSource().sendSuccess(() -> Component.literal(members.size() == 1
                ? "Added " + members.iterator().next().getScoreboardName() + " to team [" + name + "]"
                : "Added " + members.size() + " members to team [" + name + "]"), true);
        return members.size();
    }

    private static int teamLeave(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        int n = 0;
        for (ServerPlayer player : EntityArgument.getPlayers(c, "members")) {
            if (c.getSource().getServer().getScoreboard().removePlayerFromTeam(player.getScoreboardName())) n++;
        }
        int count = n;
        c.getSource().sendSuccess(() -> Component.literal("Removed " + count + " members from any team"), true);
        return n;
    }
}
