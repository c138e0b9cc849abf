package dev.brarorel.researchit.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.client.ClientResearchData;
import dev.brarorel.researchit.client.screen.ResearchStationScreen;
import dev.brarorel.researchit.menu.ResearchStationMenu;
import dev.brarorel.researchit.network.StationActionPayload;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.registry.ModBlocks;
import dev.brarorel.researchit.registry.ModItems;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResearchStationTest {

    @TempDir
    Path world;

    /**
     * Puts the stack in the main hand, then uses it on the given face of pos, at the block's
     * centre.
     */
    static void use(ServerPlayer p, ItemStack stack, BlockPos pos, Direction face) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItemOn(p, p.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /**
     * Goes through the client-to-server packet, so its effect only shows after ticks.
     */
    static void action(BlockPos pos, StationActionPayload.Action action, String research) {
        PacketDistributor.sendToServer(new StationActionPayload(pos, action, Optional.of(ResearchIt.id(research))));
    }

    @Test
    void buildRunCancelAndBreakTheStation() {
        ServerPlayer dev = TestGame.start(world);
        ServerLevel level = dev.serverLevel();
        BlockPos ground = dev.blockPosition().offset(4, -1, 0);
        // A 7x7 stone floor, 3 blocks each way around ground.
        for (BlockPos p : BlockPos.betweenClosed(ground.offset(-3, 0, -3), ground.offset(3, 0, 3))) {
            level.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
        }

        // Placing the controller sets its eight parts; the parts hand on the controller's capabilities.
        use(dev, new ItemStack(ModItems.RESEARCH_STATION.get()), ground, Direction.UP);
        // The item is used on ground's top face, so the controller is one block above.
        BlockPos pos = ground.above();
        assertTrue(level.getBlockState(pos).is(ModBlocks.RESEARCH_STATION.get()));
        for (BlockPos p : StationMultiblock.partPositions(pos)) {
            assertTrue(level.getBlockState(p).is(ModBlocks.RESEARCH_STATION_PART.get()));
        }
        ResearchStationBlockEntity be = assertInstanceOf(ResearchStationBlockEntity.class, level.getBlockEntity(pos));
        // Asked at a part east of the controller, yet it must be the controller's own handler.
        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, pos.east(), null);
        assertSame(be.getItemHandler(), items);
        // 4 paper: what first_steps takes in the station.
        items.insertItem(0, new ItemStack(Items.PAPER, 4), false);

        // A pedestal in the area holds one kind of item.
        BlockPos pedestal = pos.offset(0, 0, 3);
        // Three blocks south of the controller.
        level.setBlock(pedestal, ModBlocks.RESEARCH_PEDESTAL.get().defaultBlockState(), 3);
        use(dev, new ItemStack(Items.REDSTONE, 5), pedestal, Direction.UP);
        // The pedestal placed above is only seen after the area is invalidated.
        be.invalidateArea();
        assertEquals(5, be.pedestals().get(0).getInventory().getStackInSlot(0).getCount());

        // Right click opens the menu and its screen; START from the client runs the research.
        use(dev, ItemStack.EMPTY, pos, Direction.UP);
        // One tick for the menu to open and the client to show its screen.
        TestGame.tick(dev.server, 1);
        assertInstanceOf(ResearchStationMenu.class, dev.containerMenu);
        assertInstanceOf(ResearchStationScreen.class, Minecraft.getInstance().screen);
        action(pos, StationActionPayload.Action.START, "first_steps");
        TestGame.tick(dev.server, 2);
        assertEquals("Research started", ClientResearchData.stationFeedback.getString());
        assertTrue(level.getBlockState(pos).getValue(ResearchStationBlock.ACTIVE));
        // Starting took all 4 paper.
        assertTrue(items.getStackInSlot(0).isEmpty());
        assertTrue(level.getBlockState(pos).getAnalogOutputSignal(level, pos) > 0);
        // first_steps takes 10 s, 10 × 20 = 200 ticks, and two ticks have already run since the
        // start.
        TestGame.tick(dev.server, 200);
        assertTrue(ResearchProgress.isCompleted(dev, ResearchIt.id("first_steps")));
        assertFalse(be.isActive());

        // A missing requirement is refused; a bucket fills the tank; cancel refunds.
        action(pos, StationActionPayload.Action.START, "smelting");
        // Smelting needs 8 iron ingots, and slot 1 is still empty.
        TestGame.tick(dev.server, 2);
        assertTrue(ClientResearchData.stationFeedback.getString().startsWith("Missing: "));
        items.insertItem(1, new ItemStack(Items.IRON_INGOT, 8), false);
        use(dev, new ItemStack(Items.WATER_BUCKET), pos, Direction.UP);
        // One bucket is 1000 mB.
        assertEquals(1000, be.getTank().getFluidAmount());
        level.setBlock(pos.offset(-3, 0, 0), Blocks.FURNACE.defaultBlockState(), 3);
        TestGame.tick(dev.server, 41);
        action(pos, StationActionPayload.Action.START, "smelting");
        TestGame.tick(dev.server, 2);
        assertEquals(ResearchIt.id("smelting"), be.getActive());
        // All 8 ingots were taken on start.
        assertEquals(0, items.getStackInSlot(1).getCount());
        // CANCEL names no research.
        PacketDistributor.sendToServer(new StationActionPayload(pos, StationActionPayload.Action.CANCEL, Optional.empty()));
        TestGame.tick(dev.server, 2);
        assertFalse(be.isActive());
        int iron = 0;
        for (int i = 0; i < items.getSlots(); i++) {
            if (items.getStackInSlot(i).is(Items.IRON_INGOT)) iron += items.getStackInSlot(i).getCount();
        }
        // The refund may land in any slots, so all are summed; all 8 must come back.
        assertEquals(8, iron);

        // Breaking a part takes the whole station and drops its contents.
        level.destroyBlock(pos.west(), true);
        // The part west of the controller was broken, yet the controller and the part east of it
        // are gone as well.
        assertTrue(level.getBlockState(pos).isAir());
        assertTrue(level.getBlockState(pos.east()).isAir());
        // The iron still in the slots drops within 3 blocks of the controller.
        assertFalse(level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(3),
                e -> e.getItem().is(Items.IRON_INGOT)).isEmpty());
    }

    /**
     * The energy pays for only part of the run, so the station stalls instead of ending or
     * cancelling.
     */
    @Test
    void aContinuousShortageStallsAndTheStateSurvivesARestart() {
        ServerPlayer dev = TestGame.start(world);
        ServerLevel level = dev.serverLevel();
        // Granted directly, before starting redstone_theory.
        ResearchProgress.grant(dev, ResearchIt.id("first_steps"), false);
        ResearchProgress.grant(dev, ResearchIt.id("smelting"), false);
        BlockPos pos = dev.blockPosition().offset(3, 0, 0);
        level.setBlock(pos, ModBlocks.RESEARCH_STATION.get().defaultBlockState(), 3);
        level.setBlock(pos.offset(0, 0, 3), ModBlocks.RESEARCH_PEDESTAL.get().defaultBlockState(), 3);
        ((ResearchPedestalBlockEntity) level.getBlockEntity(pos.offset(0, 0, 3))).getInventory()
                .setStackInSlot(0, new ItemStack(Items.REDSTONE, 16));
        ResearchStationBlockEntity be = (ResearchStationBlockEntity) level.getBlockEntity(pos);
        be.invalidateArea();
        // 5 levels, all of which start takes (asserted below).
        dev.experienceLevel = 5;
        // redstone_theory draws 5000 FE over its 1200 ticks: 50 FE last ten ticks.
        be.getEnergy().receiveEnergy(50, false);

        // null means start did not refuse.
        assertEquals(null, be.start(dev, ResearchIt.id("redstone_theory")));
        assertEquals(0, dev.experienceLevel);
        TestGame.tick(dev.server, 20);
        // Of 20 ticks, only the 10 paid for count; the stall is on requirement index 1.
        assertEquals(1, be.getStalledIndex());
        int progress = be.getProgressTicks();
        assertEquals(10, progress);

        // Saved with the world and read back on the next start.
        dev.server.stop();
        dev = TestGame.start(world);
        level = dev.serverLevel();
        be = (ResearchStationBlockEntity) level.getBlockEntity(pos);
        assertEquals(ResearchIt.id("redstone_theory"), be.getActive());
        assertEquals(progress, be.getProgressTicks());
        assertEquals(1, be.getStalledIndex());

        // 1000 FE ends the shortage; -1 means no stall.
        be.getEnergy().receiveEnergy(1000, false);
        TestGame.tick(dev.server, 5);
        assertEquals(-1, be.getStalledIndex());
        assertTrue(be.getProgressTicks() > progress);
    }
}
