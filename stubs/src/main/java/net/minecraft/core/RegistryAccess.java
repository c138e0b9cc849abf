// Stand-in for Minecraft's RegistryAccess (the game is not available here).
package net.minecraft.core;

/** Access to the registries; nothing here looks them up through it (they are static in BuiltInRegistries). */
public interface RegistryAccess extends HolderLookup.Provider {
    static Frozen fromBuiltIn() {
        return fromRegistryOfRegistries(net.minecraft.core.registries.BuiltInRegistries.REGISTRY);
    }

    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        // Ignores its argument, unlike Minecraft, which exposes each registry.
        return new Frozen() {
        };
    }

    /** A registry access that does not change. */
    interface Frozen extends RegistryAccess {
    }
}
