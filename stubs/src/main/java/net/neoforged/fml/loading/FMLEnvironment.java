// Stand-in for NeoForge's FMLEnvironment (the game is not available here).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The environment the loader runs in; set by {@link net.neoforged.fml.ModLoader#loadMods}. */
public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}
}
