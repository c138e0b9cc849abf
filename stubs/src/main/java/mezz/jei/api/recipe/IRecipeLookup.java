// Stand-in for JEI's IRecipeLookup (JEI is not available here).
package mezz.jei.api.recipe;

import java.util.stream.Stream;

/** Recipes of one type; hidden recipes (and a hidden category) are left out unless includeHidden. */
public interface IRecipeLookup<R> {
    IRecipeLookup<R> includeHidden();

    Stream<R> get();
}
