/*
 * Drives a survival player through each kind of lock while the dimensional_travel research is
 * missing. It covers item use, block placement, entity interaction, riding, attacking,
 * strict-obtain removal from the inventory, a command and nether travel. It then checks that
 * creative mode bypasses the item lock and that granting the research lifts the travel lock. A
 * second test shows that a fake player is not locked and that the LOCK_ITEM_USE and
 * LOCKING_ENABLED switches turn checks off. Each changed config value is set back in a finally
 * block, because the values persist across tests.
 */
package dev.brarorel.researchit.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.progress.ResearchProgress;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockEventHandlerTest {

    @TempDir
    Path world;

    @Test
    void researchLocksItemBlockEntityCommandAndDimensionUntilDone() {
        ServerPlayer dev = TestGame.start(world);
        MinecraftServer server = dev.server;
        ServerLevel level = dev.serverLevel();
        // Survival mode matters because creative players bypass locks by default, as the end of
        // the test shows.
        dev.setGameMode(GameType.SURVIVAL);
        // The stand-in has no vanilla /locate; register one as the game would have it.
        server.getCommands().getDispatcher().register(Commands.literal("locate").executes(c -> 1));

        ItemStack eye = new ItemStack(Items.ENDER_EYE);
        dev.setItemInHand(InteractionHand.MAIN_HAND, eye);
        // Using the locked eye returns FAIL and sends a message that names the title of the
        // locking research.
        assertEquals(InteractionResult.FAIL, dev.gameMode.useItem(dev, level, eye, InteractionHand.MAIN_HAND));
        assertEquals("This item is locked by research: Dimensional Travel", TestGame.lastMessage(dev));

        BlockPos ground = dev.blockPosition().offset(2, -1, 0);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        ItemStack obsidian = new ItemStack(Items.OBSIDIAN);
        dev.setItemInHand(InteractionHand.MAIN_HAND, obsidian);
        // The hit targets the top face of the stone, so a successful placement would put obsidian
        // in the block above it.
        dev.gameMode.useItemOn(dev, level, obsidian, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        // The block above stays air, so the obsidian placement was refused.
        assertTrue(level.getBlockState(ground.above()).isAir());

        var villager = EntityType.VILLAGER.create(level);
        level.addFreshEntity(villager);
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The hand is empty here, so the FAIL comes from the villager being locked and not from a
        // held item.
        assertEquals(InteractionResult.FAIL, dev.interactOn(villager, InteractionHand.MAIN_HAND));
        var horse = EntityType.HORSE.create(level);
        level.addFreshEntity(horse);
        // startRiding returns false because riding the locked horse is refused.
        assertFalse(dev.startRiding(horse));
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        float health = villager.getHealth();
        dev.attack(villager);
        // The villager's health is unchanged, which shows the sword attack was cancelled.
        assertEquals(health, villager.getHealth());

        // Strict obtain throws a locked item out of the inventory.
        ResearchConfig.STRICT_OBTAIN.set(true);
        try {
            dev.getInventory().add(new ItemStack(Items.ENDER_EYE));
            // Ten ticks give the inventory check time to run and throw the eye out; the finally
            // block turns strict obtain off again.
            TestGame.tick(server, 10);
            assertEquals(0, dev.getInventory().countItem(Items.ENDER_EYE));
        } finally {
            ResearchConfig.STRICT_OBTAIN.set(false);
        }
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        // The locate command registered above now only reports the lock message, which names the
        // same research.
        TestGame.command(dev, "/locate");
        assertEquals("This command is locked by research: Dimensional Travel", TestGame.lastMessage(dev));
        // teleportTo returns false while nether travel is locked.
        assertFalse(dev.teleportTo(server.getLevel(Level.NETHER), 0, 64, 0));

        // Creative players bypass (the default config); then the research unlocks it all.
        dev.setGameMode(GameType.CREATIVE);
        // With the same eye, creative mode gets a result other than FAIL.
        assertNotEquals(InteractionResult.FAIL, dev.gameMode.useItem(dev, level, eye, InteractionHand.MAIN_HAND));
        dev.setGameMode(GameType.SURVIVAL);
        ResearchProgress.grant(dev, ResearchIt.id("dimensional_travel"), false);
        // After the grant, the same teleport to the nether succeeds.
        assertTrue(dev.teleportTo(server.getLevel(Level.NETHER), 0, 64, 0));
    }

    @Test
    void fakePlayersAndSwitchedOffLocksPass() {
        ServerPlayer dev = TestGame.start(world);
        ServerLevel level = dev.serverLevel();
        dev.setGameMode(GameType.SURVIVAL);
        ItemStack eye = new ItemStack(Items.ENDER_EYE);

        // The fake player has a random UUID and no research, yet isItemLocked is false for it,
        // while the real player with the same eye is locked.
        FakePlayer machine = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "[Machine]"));
        assertFalse(Locks.isItemLocked(machine, eye));
        assertTrue(Locks.isItemLocked(dev, eye));

        ResearchConfig.LOCK_ITEM_USE.set(false);
        try {
            dev.setItemInHand(InteractionHand.MAIN_HAND, eye);
            // With item-use locking off, using the eye no longer returns FAIL; the finally block
            // turns the switch back on.
            assertNotEquals(InteractionResult.FAIL, dev.gameMode.useItem(dev, level, eye, InteractionHand.MAIN_HAND));
        } finally {
            ResearchConfig.LOCK_ITEM_USE.set(true);
        }
        ResearchConfig.LOCKING_ENABLED.set(false);
        try {
            // With locking switched off entirely, isItemLocked reports false even for the real
            // survival player.
            assertFalse(Locks.isItemLocked(dev, eye));
        } finally {
            ResearchConfig.LOCKING_ENABLED.set(true);
        }
    }
}
