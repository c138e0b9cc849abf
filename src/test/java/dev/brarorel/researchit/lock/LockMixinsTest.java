package dev.brarorel.researchit.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.block.ResearchStationBlockEntity;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.registry.ModBlocks;
import dev.brarorel.researchit.registry.ModItems;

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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockMixinsTest {

    @TempDir
    Path world;

    static final RecipeInput PEARL = new RecipeInput() {
        @Override public ItemStack getItem(int index) { return new ItemStack(Items.ENDER_PEARL); }
        @Override public int size() { return 1; }
    };

    /** The server's recipes with an ender eye recipe, which the example pack's dimensional_travel locks. */
    static RecipeManager eyeRecipe(ServerPlayer player) {
        RecipeManager recipes = player.server.getRecipeManager();
        recipes.add(new RecipeHolder<>(ResourceLocation.parse("minecraft:ender_eye"), new Recipe<RecipeInput>() {
            @Override public boolean matches(RecipeInput input, Level l) { return input.getItem(0).is(Items.ENDER_PEARL); }
            @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return new ItemStack(Items.ENDER_EYE); }
            @Override public RecipeType<?> getType() { return RecipeType.CRAFTING; }
        }));
        return recipes;
    }

    @Test
    void recipeLookupsAndContainerSlotsFollowTheOwnersResearch() {
        ServerPlayer dev = TestGame.start(world);
        ServerLevel level = dev.serverLevel();

        // RecipeManagerMixin: the locked recipe is filtered for the current owner.
        RecipeManager recipes = eyeRecipe(dev);
        assertTrue(LockContext.withPlayer(dev, () -> recipes.getRecipeFor(RecipeType.CRAFTING, PEARL, level)).isEmpty());

        // AbstractContainerMenuMixin, with strict obtain: a locked item stays in the station's slot.
        ResearchConfig.STRICT_OBTAIN.set(true);
        try {
            BlockPos pos = dev.blockPosition().offset(3, 0, 0);
            level.setBlock(pos, ModBlocks.RESEARCH_STATION.get().defaultBlockState(), 3);
            ResearchStationBlockEntity be = (ResearchStationBlockEntity) level.getBlockEntity(pos);
            be.getItemHandler().setStackInSlot(0, new ItemStack(Items.ENDER_EYE));
            dev.openMenu(be, buf -> buf.writeBlockPos(pos));
            var menu = dev.containerMenu;
            dev.connection.handleContainerClick(new ServerboundContainerClickPacket(menu.containerId, 0, 0, 0,
                    ClickType.PICKUP, ItemStack.EMPTY, Map.of()));
            assertTrue(menu.getCarried().isEmpty());
            assertFalse(be.getItemHandler().getStackInSlot(0).isEmpty());

            ResearchProgress.grant(dev, ResearchIt.id("dimensional_travel"), false);
            assertTrue(LockContext.withPlayer(dev, () -> recipes.getRecipeFor(RecipeType.CRAFTING, PEARL, level)).isPresent());
            dev.connection.handleContainerClick(new ServerboundContainerClickPacket(menu.containerId, 0, 0, 0,
                    ClickType.PICKUP, ItemStack.EMPTY, Map.of()));
            assertTrue(menu.getCarried().is(Items.ENDER_EYE));
        } finally {
            ResearchConfig.STRICT_OBTAIN.set(false);
        }
    }

    @Test
    void machinesCraftWithTheResearchOfTheirOwner() {
        ServerPlayer dev = TestGame.start(world);
        ServerLevel level = dev.serverLevel();
        RecipeManager recipes = eyeRecipe(dev);
        BlockPos ground = dev.blockPosition().offset(3, -1, 0);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        ItemStack pedestal = new ItemStack(ModItems.RESEARCH_PEDESTAL.get());
        dev.setItemInHand(InteractionHand.MAIN_HAND, pedestal);
        dev.gameMode.useItemOn(dev, level, pedestal, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        BlockEntity owned = level.getBlockEntity(ground.above());
        assertEquals(dev.getUUID(), LockContext.ownerOf(owned));
        level.setBlock(ground.offset(0, 2, 0), ModBlocks.RESEARCH_PEDESTAL.get().defaultBlockState(), 3);
        BlockEntity unowned = level.getBlockEntity(ground.offset(0, 2, 0));

        ResearchProgress.grant(dev, ResearchIt.id("dimensional_travel"), false);
        // Placing claims the machine for its owner; an unowned one only gets GLOBAL research.
        assertTrue(lookup(recipes, owned, level));
        assertFalse(lookup(recipes, unowned, level));
        ResearchConfig.UNOWNED_MACHINES_LOCKED.set(false);
        try {
            assertTrue(lookup(recipes, unowned, level));
        } finally {
            ResearchConfig.UNOWNED_MACHINES_LOCKED.set(true);
        }
    }

    static boolean lookup(RecipeManager recipes, BlockEntity machine, Level level) {
        boolean[] found = new boolean[1];
        LockContext.withBlockEntity(machine, () -> found[0] = recipes.getRecipeFor(RecipeType.CRAFTING, PEARL, level).isPresent());
        return found[0];
    }
}
