/*
 * Checks the recipe and container locks through the server's own code paths. It adds a smelting
 * recipe that turns ender pearls into ender eyes, then looks the recipe up under
 * LockContext.withPlayer with and without the research and with crafting locks off. It also clicks
 * a station slot through the network handler to show that strict obtain keeps a locked item in
 * place until the research is granted. A second test compares a furnace placed by the player with
 * one set directly into the world: each smelts only under its owner's research or the
 * UNOWNED_MACHINES_LOCKED switch.
 */
package dev.brarorel.researchit.lock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.block.ResearchStationBlockEntity;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.registry.ModBlocks;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockMixinsTest {

    @TempDir
    Path world;

    /**
     * A one-slot input whose every index returns a fresh ender pearl, so it matches the recipe
     * from eyeRecipe.
     */
    static final RecipeInput PEARL = new RecipeInput() {
        @Override public ItemStack getItem(int index) { return new ItemStack(Items.ENDER_PEARL); }
        @Override public int size() { return 1; }
    };

    /** The server's recipes with an ender eye smelting recipe, which the example pack's dimensional_travel locks. */
    static RecipeManager eyeRecipe(ServerPlayer player) {
        RecipeManager recipes = player.server.getRecipeManager();
        recipes.add(new RecipeHolder<>(ResourceLocation.parse("minecraft:ender_eye"), new Recipe<RecipeInput>() {
            // Only slot 0 is checked, so any input whose first item is a pearl matches.
            @Override public boolean matches(RecipeInput input, Level l) { return input.getItem(0).is(Items.ENDER_PEARL); }
            @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return new ItemStack(Items.ENDER_EYE); }
            @Override public RecipeType<?> getType() { return RecipeType.SMELTING; }
        }));
        return recipes;
    }

    @Test
    void recipeLookupsAndContainerSlotsFollowTheOwnersResearch() {
        ServerPlayer dev = TestGame.start(world);
        ServerLevel level = dev.serverLevel();

        // RecipeManagerMixin: the locked recipe is filtered for the current owner.
        RecipeManager recipes = eyeRecipe(dev);
        // The lookup runs inside withPlayer so that the filter checks this player's research; an
        // empty result means the locked recipe was filtered out.
        assertTrue(LockContext.withPlayer(dev, () -> recipes.getRecipeFor(RecipeType.SMELTING, PEARL, level)).isEmpty());
        ResearchConfig.LOCK_CRAFTING.set(false);
        try {
            // With crafting locks off, the same lookup for the same player finds the recipe.
            assertTrue(LockContext.withPlayer(dev, () -> recipes.getRecipeFor(RecipeType.SMELTING, PEARL, level)).isPresent());
        } finally {
            ResearchConfig.LOCK_CRAFTING.set(true);
        }

        // AbstractContainerMenuMixin, with strict obtain: a locked item stays in the station's slot.
        ResearchConfig.STRICT_OBTAIN.set(true);
        try {
            BlockPos pos = dev.blockPosition().offset(3, 0, 0);
            level.setBlock(pos, ModBlocks.RESEARCH_STATION.get().defaultBlockState(), 3);
            ResearchStationBlockEntity be = (ResearchStationBlockEntity) level.getBlockEntity(pos);
            // Slot 0 holds the locked eye before the menu opens.
            be.getItemHandler().setStackInSlot(0, new ItemStack(Items.ENDER_EYE));
            // The station's position is written into the menu's extra data.
            dev.openMenu(be, buf -> buf.writeBlockPos(pos));
            var menu = dev.containerMenu;
            // A PICKUP click with button 0 on slot 0, state id 0, an empty carried stack and no
            // changed slots, as if the player picked up the slot's stack.
            dev.connection.handleContainerClick(new ServerboundContainerClickPacket(menu.containerId, 0, 0, 0,
                    ClickType.PICKUP, ItemStack.EMPTY, Map.of()));
            // The cursor stays empty and the eye stays in the slot, so taking the locked item was
            // refused.
            assertTrue(menu.getCarried().isEmpty());
            assertFalse(be.getItemHandler().getStackInSlot(0).isEmpty());

            ResearchProgress.grant(dev, ResearchIt.id("dimensional_travel"), false);
            // After the grant, the recipe lookup succeeds for this player.
            assertTrue(LockContext.withPlayer(dev, () -> recipes.getRecipeFor(RecipeType.SMELTING, PEARL, level)).isPresent());
            dev.connection.handleContainerClick(new ServerboundContainerClickPacket(menu.containerId, 0, 0, 0,
                    ClickType.PICKUP, ItemStack.EMPTY, Map.of()));
            // The same click now moves the eye onto the cursor.
            assertTrue(menu.getCarried().is(Items.ENDER_EYE));
        } finally {
            ResearchConfig.STRICT_OBTAIN.set(false);
        }
    }

    @Test
    void machinesSmeltWithTheResearchOfTheirOwner() {
        ServerPlayer dev = TestGame.start(world);
        ServerLevel level = dev.serverLevel();
        eyeRecipe(dev);
        BlockPos ground = dev.blockPosition().offset(3, -1, 0);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        ItemStack furnace = new ItemStack(Blocks.FURNACE);
        dev.setItemInHand(InteractionHand.MAIN_HAND, furnace);
        // The owned furnace is placed through the player's item use, while the second furnace is
        // put in with setBlock and no player involved.
        dev.gameMode.useItemOn(dev, level, furnace, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        FurnaceBlockEntity owned = (FurnaceBlockEntity) level.getBlockEntity(ground.above());
        // The second furnace sits two blocks above the ground, directly on top of the owned one.
        level.setBlock(ground.offset(0, 2, 0), Blocks.FURNACE.defaultBlockState(), 3);
        FurnaceBlockEntity unowned = (FurnaceBlockEntity) level.getBlockEntity(ground.offset(0, 2, 0));
        owned.setItem(0, new ItemStack(Items.ENDER_PEARL));
        unowned.setItem(0, new ItemStack(Items.ENDER_PEARL));

        // Placing claims the furnace for Dev: it smelts once Dev has the research.
        TestGame.tick(dev.server, 2);
        // After two ticks the output slot is still empty, because Dev lacks the research.
        assertTrue(owned.getItem(2).isEmpty());
        TestGame.command(dev, "/researchit grant Dev researchit:dimensional_travel");
        // Once the research is granted, the pearl in the owned furnace has been smelted into an
        // eye in output slot 2.
        assertTrue(owned.getItem(2).is(Items.ENDER_EYE));
        // An unowned one only gets GLOBAL research, unless unowned machines are let through.
        assertTrue(unowned.getItem(2).isEmpty());
        // With UNOWNED_MACHINES_LOCKED off, the unowned furnace smelts its pearl within one tick;
        // the finally block sets the switch back to true.
        ResearchConfig.UNOWNED_MACHINES_LOCKED.set(false);
        try {
            TestGame.tick(dev.server, 1);
            assertTrue(unowned.getItem(2).is(Items.ENDER_EYE));
        } finally {
            ResearchConfig.UNOWNED_MACHINES_LOCKED.set(true);
        }
    }
}
