/*
 * Places a research station three blocks from the player and puts four paper in its first slot. It
 * opens the station's menu with the position written into the buffer and checks that the client
 * shows ResearchStationScreen. It then presses Start and Cancel through the screen's own widgets,
 * checking the block entity's active research on the server and the feedback text on the client.
 */
package dev.brarorel.researchit.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.block.ResearchStationBlockEntity;
import dev.brarorel.researchit.client.ClientResearchData;
import dev.brarorel.researchit.registry.ModBlocks;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearchStationScreenTest {

    @TempDir
    Path world;

    /**
     * Renders a frame, then searches the screen's children for a widget whose message text matches
     * exactly; when none matches it throws an AssertionError naming the text, so a renamed button
     * fails clearly.
     */
    static AbstractWidget button(Minecraft mc, String text) {
        mc.renderFrame(0f);
        return mc.screen.children().stream().filter(w -> w instanceof AbstractWidget b && b.getMessage().getString().equals(text))
                .map(w -> (AbstractWidget) w).findFirst().orElseThrow(() -> new AssertionError("no button " + text));
    }

    @Test
    void startAndCancelFromTheScreen() {
        ServerPlayer dev = TestGame.start(world);
        ServerLevel level = dev.serverLevel();
        Minecraft mc = Minecraft.getInstance();
        BlockPos pos = dev.blockPosition().offset(3, 0, 0);
        // Flag 3 combines the block-update and send-to-clients flags, so the client learns of the
        // block before the menu opens.
        level.setBlock(pos, ModBlocks.RESEARCH_STATION.get().defaultBlockState(), 3);
        ResearchStationBlockEntity be = (ResearchStationBlockEntity) level.getBlockEntity(pos);
        be.getItemHandler().setStackInSlot(0, new ItemStack(Items.PAPER, 4));
        // The extra buffer carries the station's position to the client-side menu.
        dev.openMenu(be, buf -> buf.writeBlockPos(pos));
        TestGame.tick(dev.server, 2);
        assertInstanceOf(ResearchStationScreen.class, mc.screen);

        // The only available research is shown; its requirement is met by the paper in the slots.
        assertTrue(mc.renderFrame(0f).drawnText().contains("First Steps"));
        AbstractWidget start = button(mc, "Start");
        // Clicking two pixels inside the widget's top-left corner hits it whatever its size.
        mc.click(start.getX() + 2, start.getY() + 2, 0);
        TestGame.tick(dev.server, 2);
        // Two server ticks let the start request reach the server before getActive is read.
        assertEquals(ResearchIt.id("first_steps"), be.getActive());
        assertEquals("Research started", ClientResearchData.stationFeedback.getString());

        AbstractWidget cancel = button(mc, "Cancel");
        mc.click(cancel.getX() + 2, cancel.getY() + 2, 0);
        TestGame.tick(dev.server, 2);
        // After cancelling, the station has no active research, so getActive returns null.
        assertEquals(null, be.getActive());
        assertEquals("Research cancelled", ClientResearchData.stationFeedback.getString());
    }
}
