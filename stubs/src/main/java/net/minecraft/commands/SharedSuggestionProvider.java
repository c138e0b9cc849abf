// Stand-in for Minecraft's SharedSuggestionProvider (the game is not available here).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.ResourceLocation;

/** Command sources that can name players, plus the shared completion helpers. */
public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    /** Suggests the ids that match the typed text (full id, namespace, or minecraft path). */
    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> resources,
            SuggestionsBuilder builder) {
        String input = builder.getRemainingLowerCase();
        for (ResourceLocation id : resources) {
            if (input.indexOf(':') > -1 ? matchesSubStr(input, id.toString())
                    : matchesSubStr(input, id.getNamespace())
                    || id.getNamespace().equals("minecraft") && matchesSubStr(input, id.getPath())) {
                builder.suggest(id.toString());
            }
        }
        return builder.buildFuture();
    }

    /** Suggests the strings that match the typed text. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> strings, SuggestionsBuilder builder) {
        String input = builder.getRemainingLowerCase();
        for (String s : strings) {
            if (matchesSubStr(input, s.toLowerCase(Locale.ROOT))) {
                builder.suggest(s);
            }
        }
        return builder.buildFuture();
    }

    /** Whether {@code input} starts {@code text} or one of its words after '_' or '.'. */
    static boolean matchesSubStr(String input, String text) {
        for (int i = 0; !text.startsWith(input, i); i++) {
            int dot = text.indexOf('.', i);
            int underscore = text.indexOf('_', i);
            if (dot < 0 && underscore < 0) {
                return false;
            }
            i = dot < 0 ? underscore : underscore < 0 ? dot : Math.min(dot, underscore);
        }
        return true;
    }
}
