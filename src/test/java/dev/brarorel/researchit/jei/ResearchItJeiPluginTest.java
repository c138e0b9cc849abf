/*
 * Checks that the JEI integration lists one research recipe for each client-side research and two
 * catalysts for that category. It also checks that the ingredient list hides locked items under
 * two config switches, and shows them again once the player has every research. The config values
 * are shared static state, so the finally block resets both switches for the tests that follow.
 */
package dev.brarorel.researchit.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.nio.file.Path;

import mezz.jei.standin.JeiRuntime;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearchItJeiPluginTest {

    @TempDir
    Path world;

    @Test
    void researchCategoryAndLockedItemsFollowProgress() {
        ServerPlayer dev = TestGame.start(world, "jei");
        JeiRuntime jei = JeiRuntime.get();
        var recipes = jei.getRecipeManager();
        // The research category must hold exactly one recipe per entry in the client research
        // registry, so the two sizes are compared directly.
        assertEquals(ResearchRegistry.client().size(), recipes.getRecipes(ResearchItJeiPlugin.RESEARCH, true).size());
        assertEquals(2, recipes.getCatalysts(ResearchItJeiPlugin.RESEARCH, true).size());

        ResearchConfig.JEI_HIDE_LOCKED_ITEMS.set(true);
        try {
            // The ticks let the changed setting reach the ingredient list before visibility is
            // read.
            TestGame.tick(dev.server, 2);
            assertFalse(jei.getIngredientManager().isVisible(new ItemStack(Items.SADDLE)));
            ResearchConfig.JEI_HIDE_LOCKED_ITEMS.set(false);
            ResearchConfig.JEI_HIDE_ALL_LOCKED.set(true);
            TestGame.tick(dev.server, 5);
            assertFalse(jei.getIngredientManager().isVisible(new ItemStack(Items.ENDER_EYE)));
            // Stone stays visible with hide-all-locked on, so the switch only hides items that
            // some research locks.
            assertTrue(jei.getIngredientManager().isVisible(new ItemStack(Items.STONE)));
            // Granting every research makes both the saddle and the eye visible again, with no
            // ticks run in between.
            TestGame.command(dev, "/researchit grant Dev all");
            assertTrue(jei.getIngredientManager().isVisible(new ItemStack(Items.SADDLE)));
            assertTrue(jei.getIngredientManager().isVisible(new ItemStack(Items.ENDER_EYE)));
        } finally {
            ResearchConfig.JEI_HIDE_LOCKED_ITEMS.set(false);
            ResearchConfig.JEI_HIDE_ALL_LOCKED.set(false);
        }
    }
}
