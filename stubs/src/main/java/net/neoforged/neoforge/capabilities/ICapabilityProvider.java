// Stand-in for NeoForge's ICapabilityProvider (the game is not available here).
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

/** Provides a capability of an object (block entity, item stack...) for a context. */
@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
