// Stand-in for NeoForge's ModList (the game is not available here).
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** The mods present; filled by {@link ModLoader#loadMods}. */
public final class ModList {
    private static ModList instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    ModList(Iterable<ModContainer> containers) {
        for (ModContainer c : containers) mods.putIfAbsent(c.getModId(), c);
        instance = this;
    }

    /** The mod list, or null before the loader ran. */
    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
