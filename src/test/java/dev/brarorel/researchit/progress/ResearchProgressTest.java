/*
 * Checks how ResearchProgress shares completion by scope with a team of Dev and Alex and an
 * outsider, Sam: TEAM spreads to the scoreboard team, PLAYER stays with the player, and GLOBAL
 * reaches everyone. It also checks the announcement to teammates, item and command rewards, and
 * the order of Completed events on the event bus. Finally it checks sync to the client data and
 * that progress survives stopping the server and starting it again on the same world folder.
 */
package dev.brarorel.researchit.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.api.event.ResearchEvent;
import dev.brarorel.researchit.client.ClientResearchData;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearchProgressTest {

    @TempDir
    Path world;

    @Test
    void scopesRewardsEventsSyncAndPersistence() {
        ServerPlayer dev = TestGame.start(world);
        MinecraftServer server = dev.server;
        ServerPlayer alex = server.getPlayerList().placeNewPlayer("Alex", 0);
        ServerPlayer sam = server.getPlayerList().placeNewPlayer("Sam", 0);
        PlayerTeam team = server.getScoreboard().addPlayerTeam("lab");
        server.getScoreboard().addPlayerToTeam("Dev", team);
        server.getScoreboard().addPlayerToTeam("Alex", team);
        List<ResourceLocation> completed = new ArrayList<>();
        // The listener records research ids in the order their Completed events fire.
        NeoForge.EVENT_BUS.addListener((ResearchEvent.Completed e) -> completed.add(e.getResearch()));

        // TEAM (the default scope): the scoreboard team shares it, others don't.
        ResourceLocation smelting = ResearchIt.id("smelting");
        // grant returns true when the research is newly completed for the scope.
        assertTrue(ResearchProgress.grant(dev, smelting, true));
        assertTrue(ResearchProgress.isCompleted(alex, smelting));
        assertFalse(ResearchProgress.isCompleted(sam, smelting));
        // Alex, a teammate, receives the completion announcement that names Dev and the research
        // title.
        assertTrue(alex.getReceivedMessages().stream().anyMatch(m -> m.getString().equals("Dev completed the research Smelting")));
        // PLAYER: only the player.
        ResearchProgress.grant(dev, ResearchIt.id("first_steps"), true);
        assertFalse(ResearchProgress.isCompleted(alex, ResearchIt.id("first_steps")));
        // GLOBAL: everyone.
        ResourceLocation archive = ResearchIt.id("secret_archive");
        // secret_archive is granted through Alex, yet Sam, who is on no team, has it too.
        ResearchProgress.grant(alex, archive, true);
        assertTrue(ResearchProgress.isCompleted(sam, archive));
        // Granting what the team already has does nothing.
        assertFalse(ResearchProgress.grant(alex, smelting, true));

        // Rewards: items, and commands with {player} and {research}.
        ResearchProgress.grant(dev, ResearchIt.id("redstone_theory"), true);
        // The reward gives Dev two diamonds.
        assertEquals(2, dev.getInventory().countItem(Items.DIAMOND));
        assertTrue(dev.getReceivedMessages().stream().anyMatch(m -> m.getString().contains("Dev finished researchit:redstone_theory")));
        // Only the four new completions fired events, in grant order; the repeated smelting grant
        // fired none.
        assertEquals(List.of(smelting, ResearchIt.id("first_steps"), archive, ResearchIt.id("redstone_theory")), completed);

        // Synced to the client.
        TestGame.tick(server, 2);
        // After two ticks the client-side data reports the synced research as completed.
        assertTrue(ClientResearchData.isCompleted(smelting));

        // Saved with the world and read back.
        server.stop();
        // Starting again on the same world folder reads the saved progress back, both team and
        // global.
        ServerPlayer again = TestGame.start(world);
        assertTrue(ResearchProgress.isCompleted(again, smelting));
        assertTrue(ResearchProgress.isCompleted(again, archive));
        again.server.stop();
    }
}
