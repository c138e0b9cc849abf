// Stand-in for FTB Teams' FTBTeamsAPI (FTB Teams is not available here).
package dev.ftb.mods.ftbteams.api;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** Entry point of the team API. The host loads a {@link TeamManager} for a server (FTB Teams does so on start). */
public final class FTBTeamsAPI {
    private static final API INSTANCE = new API();

    private FTBTeamsAPI() {
    }

    public static API api() {
        return INSTANCE;
    }

    /** The API object: the manager of the running server, if one is loaded. */
    public static final class API {
        @Nullable
        private TeamManager manager;

        public boolean isManagerLoaded() {
            return manager != null;
        }

        public TeamManager getManager() {
            return manager;
        }

        /** Loads a new, empty manager for the server (null to unload) and returns it. */
        public TeamManager loadManager(@Nullable MinecraftServer server) {
            manager = server == null ? null : new TeamManager(server);
            return manager;
        }
    }
}
