// Stand-in for Minecraft's Commands (the game is not available here).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.VanillaCommands;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's command tree and the way a typed command is run. */
public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger("Commands");

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Builds the tree: the host's vanilla commands, then {@link RegisterCommandsEvent} for the mods. */
    public Commands(CommandSelection selection, CommandBuildContext context) {
        VanillaCommands.register(dispatcher);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, selection, context));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs a command line (a leading '/' is dropped): CommandEvent (may cancel or swap the parse),
     * then execution; errors go back to the source as failures.
     */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        CommandEvent event = new CommandEvent(dispatcher.parse(line, source));
        boolean canceled = NeoForge.EVENT_BUS.post(event).isCanceled();
        if (event.getException() != null) {
            source.sendFailure(Component.literal(String.valueOf(event.getException().getMessage())));
        }
        if (canceled || event.getException() != null) {
            return;
        }
        try {
            dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage().getString()));
            // Runs even for a cursor below zero, where the game adds no such line; the game also
            // shows the rest red and underlined.
            if (e.getInput() != null) {
                // the game's second line: up to ten characters before the error, the rest, then "<--[HERE]"
                int i = Math.min(e.getInput().length(), e.getCursor());
                source.sendFailure(Component.literal((i > 10 ? "..." : "") + e.getInput().substring(Math.max(0, i - 10))
                        + "<--[HERE]").withStyle(ChatFormatting.GRAY));
            }
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", line, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: "
                    + e.getMessage()));
        }
    }

    /** Which commands a server offers. */
    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }
}
