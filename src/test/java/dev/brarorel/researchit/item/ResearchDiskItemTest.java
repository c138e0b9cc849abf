/*
 * Uses a stack of two Smelting disks to check three cases: a disk refuses to teach before First
 * Steps is done, teaches once and is consumed by one after it, and refuses without being used up
 * once the research is known. It then checks the disk's display name and the creative tab, whose
 * contents must be 3 entries plus one disk per client-side research.
 */
package dev.brarorel.researchit.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.registry.ModCreativeTab;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearchDiskItemTest {

    @TempDir
    Path world;

    @Test
    void diskTeachesOnceAfterItsDependenciesAndIsUsedUp() {
        ServerPlayer dev = TestGame.start(world);
        ItemStack disk = ResearchDiskItem.forResearch(ResearchIt.id("smelting"));
        disk.setCount(2);
        dev.setItemInHand(InteractionHand.MAIN_HAND, disk);

        dev.gameMode.useItem(dev, dev.level(), disk, InteractionHand.MAIN_HAND);
        assertEquals("You lack the research this disk builds on", TestGame.lastMessage(dev));
        // A refused use leaves the count at 2.
        assertEquals(2, disk.getCount());

        // The dependency is granted directly, not by a disk, so the next use is the first one that
        // can succeed.
        ResearchProgress.grant(dev, ResearchIt.id("first_steps"), false);
        dev.gameMode.useItem(dev, dev.level(), disk, InteractionHand.MAIN_HAND);
        assertTrue(ResearchProgress.isCompleted(dev, ResearchIt.id("smelting")));
        assertEquals(1, disk.getCount());
        dev.gameMode.useItem(dev, dev.level(), disk, InteractionHand.MAIN_HAND);
        assertEquals("You already know this research", TestGame.lastMessage(dev));
        // A disk for already-known research is not consumed.
        assertEquals(1, disk.getCount());

        assertEquals("Research Disk: Smelting", disk.getHoverName().getString());
        CreativeModeTab tab = ModCreativeTab.MAIN.get();
        // The tab's contents are built on demand, so buildContents must run before getDisplayItems
        // reports them.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true, null));
        assertEquals(3 + ResearchRegistry.client().size(), tab.getDisplayItems().size());
        // contains is checked against a disk made fresh by forResearch, so the tab's disks must
        // match stacks built that way.
        assertTrue(tab.contains(ResearchDiskItem.forResearch(ResearchIt.id("redstone_theory"))));
    }
}
