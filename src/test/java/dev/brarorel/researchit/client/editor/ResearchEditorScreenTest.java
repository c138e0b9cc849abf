/*
 * Drives the editor with simulated mouse and keyboard input on a ResearchDatabaseScreen in editing
 * mode, then checks the result on the server, on the client and, for a new research, on disk. All
 * clicks and drags use fixed screen coordinates, so changing the layout of these screens will
 * break the tests. One test creates a research from the tree's context menu; the other toggles a
 * prerequisite link by Shift-dragging between two nodes.
 */
package dev.brarorel.researchit.client.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.client.screen.ResearchDatabaseScreen;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearchEditorScreenTest {

    @TempDir
    Path world;

    @Test
    void anOperatorCreatesResearchFromTheDatabase() {
        ServerPlayer dev = TestGame.start(world);
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new ResearchDatabaseScreen(null).editing());
        mc.renderFrame(0f);

        // Right click the empty tree, "New research", a title, Save.
        mc.click(300, 180, 1);
        mc.renderFrame(0f);
        mc.click(305, 185, 0);
        assertInstanceOf(ResearchEditorScreen.class, mc.screen);
        mc.click(120, 26, 0);
        mc.typeText("Telescopes");
        mc.renderFrame(0f);
        // This click is expected to hit Save; two ticks then let the server apply it and the
        // client receive the result.
        mc.click(290, 219, 0);
        TestGame.tick(dev.server, 2);

        // The id, namespace custom and path telescopes, is expected to come from the typed title;
        // the file check below mirrors it under the world's editor datapack.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("custom", "telescopes");
        Research r = ResearchRegistry.server().get(id);
        assertEquals("Telescopes", r.title().getString());
        // No time was entered, so 30 * 20 = 600 ticks, 30 seconds at 20 ticks each, is the default
        // the editor must fill in.
        assertEquals(30 * 20, r.timeTicks());
        assertTrue(ResearchRegistry.client().map().containsKey(id));
        assertTrue(Files.exists(world.resolve("datapacks/researchit_editor/data/custom/researchit/research/telescopes.json")));
        assertInstanceOf(ResearchDatabaseScreen.class, mc.screen);
    }

    @Test
    void shiftDraggingAPrerequisiteTogglesItsShortId() {
        ServerPlayer dev = TestGame.start(world);
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new ResearchDatabaseScreen(null).editing());
        mc.renderFrame(0f);
        ResourceLocation smelting = ResearchIt.id("smelting");

        // The pack writes "first_steps": Shift-dragging First Steps onto Smelting removes that link, then adds it back.
        mc.pressKey(InputConstants.KEY_LSHIFT);
        // Both drags run from 190,120 to 235,120, where First Steps and Smelting are expected; the
        // first removes the existing link and the second restores it, so the toggle must work both
        // ways.
        mc.drag(190, 120, 235, 120, 0);
        TestGame.tick(dev.server, 2);
        // The server ticks between drags so each toggle is applied before the next one reads the
        // dependencies.
        assertEquals(List.of(), ResearchRegistry.server().get(smelting).dependencies());
        mc.drag(190, 120, 235, 120, 0);
        TestGame.tick(dev.server, 2);
        mc.releaseKey(InputConstants.KEY_LSHIFT);
        // The restored dependency must be the full id researchit:first_steps even though the pack
        // wrote the short form.
        assertEquals(List.of(ResearchIt.id("first_steps")), ResearchRegistry.server().get(smelting).dependencies());
    }
}
