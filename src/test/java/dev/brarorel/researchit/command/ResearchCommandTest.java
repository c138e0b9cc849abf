/*
 * Runs the /researchit subcommands as the operator against a second player, Alex, and checks each
 * reply text and the resulting progress. It covers grant, list, revoke, grant all and reset, plus
 * an unknown id and a grant attempted by Alex himself. It ends with a disk command that must put a
 * Smelting disk into Alex's first inventory slot.
 */
package dev.brarorel.researchit.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.registry.ModDataComponents;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.nio.file.Path;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearchCommandTest {

    @TempDir
    Path world;

    @Test
    void grantRevokeResetListInfoAndDisk() {
        ServerPlayer op = TestGame.start(world);
        // Alex joins with permission level 0 while TestGame's Dev has 4; the ignored grant below
        // relies on this difference.
        ServerPlayer alex = op.server.getPlayerList().placeNewPlayer("Alex", 0);
        ResourceLocation first = ResearchIt.id("first_steps");
        // The total comes from the registry, so the list and grant-all messages follow the example
        // pack's size.
        int all = ResearchRegistry.server().size();

        assertEquals("Granted First Steps to 1 player(s)", TestGame.command(op, "/researchit grant Alex researchit:first_steps"));
        assertTrue(ResearchProgress.isCompleted(alex, first));
        // Progress is per target: granting to Alex must leave the operator's own progress
        // untouched.
        assertFalse(ResearchProgress.isCompleted(op, first));
        assertTrue(TestGame.command(op, "/researchit list Alex").startsWith("Research of Alex: 1 of " + all + " completed"));
        assertTrue(TestGame.command(alex, "/researchit list").contains("First Steps"));

        assertEquals("Revoked First Steps from 1 player(s)", TestGame.command(op, "/researchit revoke Alex researchit:first_steps"));
        assertFalse(ResearchProgress.isCompleted(alex, first));
        // "all" grants every registered research, so the reply count equals the registry size.
        assertEquals("Granted " + all + " research", TestGame.command(op, "/researchit grant Alex all"));
        assertEquals("Reset the research of 1 player(s)", TestGame.command(op, "/researchit reset Alex"));
        assertFalse(ResearchProgress.isCompleted(alex, first));

        assertEquals("Unknown research: researchit:nope", TestGame.command(op, "/researchit grant Alex researchit:nope"));
        // Alex lacks permission, so this command must change nothing; only the unchanged progress
        // is checked, not a reply.
        TestGame.command(alex, "/researchit grant Alex researchit:first_steps");
        assertFalse(ResearchProgress.isCompleted(alex, first));

        TestGame.command(op, "/researchit disk researchit:smelting Alex");
        // The disk is expected in slot 0 with its research id in the RESEARCH data component; the
        // cast gives get its ResourceLocation type.
        assertEquals(ResearchIt.id("smelting"), alex.getInventory().getItem(0)
                .get((DataComponentType<ResourceLocation>) ModDataComponents.RESEARCH.get()));
    }
}
