/*
 * Exercises the public API against a running game. It checks that the ender eye's lock follows
 * completion of dimensional_travel, that grant and revoke report success, and that a stage
 * unlocked through dev's grant is also reported for alex. It then installs an addon TeamProvider
 * that maps every player to one team id. A grant to dev must then count for alex, and the previous
 * provider is restored in a finally block so the swap can't leak into other tests.
 */
package dev.brarorel.researchit.api;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.api.team.TeamProvider;
import dev.brarorel.researchit.progress.TeamManager;

import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearchItAPITest {

    @TempDir
    Path world;

    @Test
    void queriesGrantsAndAnAddonTeamProvider() {
        ServerPlayer dev = TestGame.start(world);
        ServerPlayer alex = dev.server.getPlayerList().placeNewPlayer("Alex", 0);
        ResourceLocation travel = ResearchIt.id("dimensional_travel");
        ResourceLocation archive = ResearchIt.id("secret_archive");

        assertTrue(ResearchItAPI.isItemLocked(dev, new ItemStack(Items.ENDER_EYE)));
        // grant returns true here because travel was not yet completed; the unlock check on the
        // next lines depends on it.
        assertTrue(ResearchItAPI.grant(dev, travel));
        assertTrue(ResearchItAPI.isCompleted(dev, travel));
        assertFalse(ResearchItAPI.isItemLocked(dev, new ItemStack(Items.ENDER_EYE)));
        // revoke returns true since travel was completed, which leaves travel uncompleted again
        // before the provider swap, so the grant inside the try is a fresh one.
        assertTrue(ResearchItAPI.revoke(dev, travel));
        assertFalse(ResearchItAPI.isStageUnlocked(dev, "archivist"));
        ResearchItAPI.grant(dev, archive);
        assertTrue(ResearchItAPI.isStageUnlocked(alex, "archivist"));

        // An addon's provider puts everyone in one team.
        UUID all = UUID.randomUUID();
        // Saved before replacing so the finally block can put back whatever provider was active.
        TeamProvider before = TeamManager.provider();
        ResearchItAPI.setTeamProvider(new TeamProvider() {
            // Returning the same UUID for every player is what puts dev and alex into one team.
            @Override public UUID getTeamId(MinecraftServer server, UUID playerId) { return all; }
            @Override public Collection<ServerPlayer> getOnlineMembers(MinecraftServer server, UUID teamId) {
                return server.getPlayerList().getPlayers();
            }
            @Override public String name() { return "one team"; }
        });
        try {
            ResearchItAPI.grant(dev, travel);
            assertTrue(ResearchItAPI.isCompleted(alex, travel));
        } finally {
            ResearchItAPI.setTeamProvider(before);
        }
    }
}
