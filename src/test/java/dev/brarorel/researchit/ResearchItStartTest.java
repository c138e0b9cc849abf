/*
 * Boots the game through TestGame with no host mods, then checks four things: the mod is loaded,
 * its station block matches the registry entry, the example pack's categories and research reached
 * the server, and the info command's summary agrees with the registry.
 */
package dev.brarorel.researchit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.registry.ModBlocks;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearchItStartTest {

    @TempDir
    Path world;

    @Test
    void loaderStartsTheModAndTheExamplePackLoads() {
        ServerPlayer player = TestGame.start(world);

        assertTrue(ModList.get().isLoaded(ResearchIt.MODID));
        // assertSame checks identity, so the deferred holder and the registry lookup must resolve
        // to the very same block instance.
        assertSame(ModBlocks.RESEARCH_STATION.get(), BuiltInRegistries.BLOCK.get(ResearchIt.id("research_station")));

        ResearchRegistry reg = ResearchRegistry.server();
        // Exactly two categories are expected; a third pack category would fail here and also
        // break the "2 categories" text checked below.
        assertEquals(Set.of(ResearchIt.id("basics"), ResearchIt.id("engineering")), reg.rawCategories().keySet());
        assertNotNull(reg.get(ResearchIt.id("dimensional_travel")));
        // required_mods: ftbquests is not present.
        assertNull(reg.get(ResearchIt.id("quest_research")));

        String info = TestGame.command(player, "/researchit info");
        // The expected prefix takes its research count from reg.size(), so pack growth is
        // tolerated, but the category count is fixed at 2; info doubles as the failure message.
        assertTrue(info.startsWith("Research It: " + reg.size() + " research in 2 categories"), info);
    }
}
