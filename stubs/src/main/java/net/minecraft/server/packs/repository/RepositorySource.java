// Stand-in for Minecraft's RepositorySource (the game is not available here).
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** Offers packs to a {@link PackRepository}. */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> consumer);
}
