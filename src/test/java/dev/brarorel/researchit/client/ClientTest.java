/*
 * Drives the client side after TestGame has synced it. The research definitions must mirror the
 * server's, a granted research must reach ClientResearchData and raise a ResearchToast, and locked
 * items must name or hide their research in tooltips. Both the B key and the tablet must open
 * ResearchDatabaseScreen. A final rendered frame checks the text drawn by the screen and by the
 * queued toasts together.
 */
package dev.brarorel.researchit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.client.screen.ResearchDatabaseScreen;
import dev.brarorel.researchit.client.toast.ResearchToast;
import dev.brarorel.researchit.registry.ModItems;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ClientTest {

    @TempDir
    Path world;

    @Test
    void syncToastsLockHintsKeysTabletAndRenderers() {
        ServerPlayer dev = TestGame.start(world);
        Minecraft mc = Minecraft.getInstance();

        // Definitions and progress reach the client.
        assertEquals(ResearchRegistry.server().map().keySet(), ResearchRegistry.client().map().keySet());
        // The grant goes through a command so it must cross the sync path; TestGame.command ticks
        // twice, which lets the client receive it before the checks.
        TestGame.command(dev, "/researchit grant Dev researchit:first_steps");
        assertTrue(ClientResearchData.isCompleted(ResearchIt.id("first_steps")));
        assertTrue(mc.getToasts().addedToasts().stream().anyMatch(t -> t instanceof ResearchToast));

        // A locked item names its research in the tooltip.
        List<String> tip = new ItemStack(Items.ENDER_EYE).getTooltipLines(Item.TooltipContext.EMPTY, mc.player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
        // tip.toString() is the failure message, so a failing run prints every tooltip line.
        assertTrue(tip.contains("Locked"), tip.toString());
        assertTrue(tip.stream().anyMatch(l -> l.contains("Dimensional Travel")), tip.toString());
        // A hidden research is not given away.
        assertTrue(new ItemStack(Items.EXPERIENCE_BOTTLE).getTooltipLines(Item.TooltipContext.EMPTY, mc.player, TooltipFlag.NORMAL)
                .stream().anyMatch(l -> l.getString().contains("???")));

        // Key B opens the database; so does the tablet.
        mc.tapKey(GLFW.GLFW_KEY_B);
        // The tapped key is only acted on during a client tick, so the screen is checked after it.
        mc.tick();
        assertInstanceOf(ResearchDatabaseScreen.class, mc.screen);
        // Closing the screen first makes the next assertInstanceOf prove the tablet opened it, not
        // the key.
        mc.setScreen(null);
        ItemStack tablet = new ItemStack(ModItems.RESEARCH_TABLET.get());
        // The tablet is placed in the same hand that use is called with.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, tablet);
        tablet.use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        assertInstanceOf(ResearchDatabaseScreen.class, mc.screen);

        // A frame runs the screen (its first category tab) and the toasts: completed, and newly available ones discovered.
        List<String> drawn = mc.renderFrame(0f).drawnText();
        // "Research Discovered" is expected beside "Research Complete!" because finishing First
        // Steps made further research available; all four strings come from one frame.
        assertTrue(drawn.containsAll(List.of("Basics", "Research Complete!", "First Steps", "Research Discovered")), drawn.toString());
    }
}
