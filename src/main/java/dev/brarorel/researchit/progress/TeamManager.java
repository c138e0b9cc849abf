package dev.brarorel.researchit.progress;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.api.team.TeamProvider;
import dev.brarorel.researchit.compat.ftbteams.FTBTeamsCompat;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds the active {@link TeamProvider}. Defaults to vanilla scoreboard teams and is upgraded to
 * FTB Teams when that mod is present.
 */
public final class TeamManager {

    /**
     * Volatile because the provider may be replaced from a different thread than the one reading
     * it.
     */
    private static volatile TeamProvider provider = new VanillaTeamProvider();
    private static volatile boolean custom;

    private TeamManager() {}

    /** Applies FTB Teams if available, unless a custom provider is set. */
    public static void init() {
        // A provider installed through setProvider wins, even when init runs later.
        if (custom) return;
        if (ResearchIt.isModLoaded("ftbteams")) {
            // Throwable also catches linkage errors from the compat classes. The vanilla provider
            // stays in place on failure.
            try {
                provider = FTBTeamsCompat.init();
                ResearchIt.LOGGER.info("FTB Teams detected: team research is shared with FTB Teams parties");
            } catch (Throwable t) {
                ResearchIt.LOGGER.error("Failed to initialise FTB Teams integration, falling back to vanilla teams", t);
            }
        }
    }

    /** Overrides the provider entirely; {@link #init()} then keeps it. */
    public static void setProvider(TeamProvider p) {
        provider = p;
        custom = true;
    }

    public static TeamProvider provider() {
        return provider;
    }

    public static UUID teamId(MinecraftServer server, UUID player) {
        try {
            // With the fallback, team research is stored and checked under the player's own UUID.
            return provider.getTeamId(server, player);
        } catch (Exception e) {
            // a misbehaving provider must never break research checks — fall back to solo progress
            return player;
        }
    }

    public static Collection<ServerPlayer> onlineMembers(MinecraftServer server, UUID teamId) {
        // Unlike teamId, exceptions from the provider are not caught here.
        return provider.getOnlineMembers(server, teamId);
    }
}
