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
import net.minecraft.core.HolderLookup;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockMixinsTest {

    @TempDir
    Path world;

    @Test
    void recipeLookupsAndContainerSlotsFollowTheOwnersResearch() {
        ServerPlayer dev = TestGame.start(world);
        ServerLevel level = dev.serverLevel();

        // RecipeManagerMixin: the locked recipe is filtered for the current owner.
        RecipeManager recipes = dev.server.getRecipeManager();
        recipes.add(new RecipeHolder<>(ResourceLocation.parse("minecraft:ender_eye"), new Recipe<RecipeInput>() {
            @Override public boolean matches(RecipeInput input, Level l) { return input.getItem(0).is(Items.ENDER_PEARL); }
            @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return new ItemStack(Items.ENDER_EYE); }
            @Override public RecipeType<?> getType() { return RecipeType.CRAFTING; }
        }));
        RecipeInput pearl = new RecipeInput() {
            @Override public ItemStack getItem(int index) { return new ItemStack(Items.ENDER_PEARL); }
            @Override public int size() { return 1; }
        };
        assertTrue(LockContext.withPlayer(dev, () -> recipes.getRecipeFor(RecipeType.CRAFTING, pearl, level)).isEmpty());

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
            assertTrue(LockContext.withPlayer(dev, () -> recipes.getRecipeFor(RecipeType.CRAFTING, pearl, level)).isPresent());
            dev.connection.handleContainerClick(new ServerboundContainerClickPacket(menu.containerId, 0, 0, 0,
                    ClickType.PICKUP, ItemStack.EMPTY, Map.of()));
            assertTrue(menu.getCarried().is(Items.ENDER_EYE));
        } finally {
            ResearchConfig.STRICT_OBTAIN.set(false);
        }
    }
}
