package dev.brarorel.researchit.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.client.ClientResearchData;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearchDatabaseScreenTest {

    @TempDir
    Path world;

    /**
     * Tooltips are only gathered while drawing, so each call moves the mouse and renders; returns
     * the first tooltip, or an empty list.
     */
    static List<String> tooltipAt(Minecraft mc, int x, int y) {
        mc.moveMouse(x, y);
        List<List<String>> tips = mc.renderFrame(0f).drawnTooltips();
        return tips.isEmpty() ? List.of() : tips.get(0);
    }

    @Test
    void tabsNodesAndTheSelectedResearchDetails() {
        TestGame.start(world);
        Minecraft mc = Minecraft.getInstance();

        // Focused on a research: its details, requirements and unlocks show in the strip.
        ClientResearchData.openDatabase(ResearchIt.id("smelting"));
        // The last entry is the first requirement's count: smelting needs 8 iron ingots,
        // first_steps 4 paper.
        assertEquals(List.of("Basics", "0/6", "Smelting", "Locked", "8"), mc.renderFrame(0f).drawnText());
        assertEquals(List.of("8x Iron Ingot", "In the station"), tooltipAt(mc, 60, 200));
        assertEquals("Iron Pickaxe", tooltipAt(mc, 140, 200).get(0));

        // The tree: nodes with their state; a click selects one.
        assertEquals(List.of("Smelting", "Hotter furnaces for better metal.", "Requires: First Steps"), tooltipAt(mc, 210, 110));
        // First Steps' node is left of Smelting's.
        mc.click(170, 110, 0);
        // First Steps is available: its time shows instead of a state.
        assertEquals(List.of("Basics", "0/6", "First Steps", "\u231a 10s", "4"), mc.renderFrame(0f).drawnText());

        // Categories are tabs.
        assertEquals("Engineering", tooltipAt(mc, 80, 25).get(0));
        // A click on the tab switches the tree to that category.
        mc.click(80, 25, 0);
        assertEquals(List.of("Engineering", "0/6"), mc.renderFrame(0f).drawnText());
    }
}
