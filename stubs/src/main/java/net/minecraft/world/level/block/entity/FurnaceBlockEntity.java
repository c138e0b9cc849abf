// Stand-in for Minecraft's FurnaceBlockEntity (the game is not available here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A plain furnace: input slot 0 and result slot 2; each tick one input item becomes its smelting result. No fuel, no screen. */
public class FurnaceBlockEntity extends BlockEntity {
    private ItemStack input = ItemStack.EMPTY;
    private ItemStack result = ItemStack.EMPTY;

    public FurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.FURNACE, pos, state);
    }

    public ItemStack getItem(int slot) {
        return slot == 0 ? input : slot == 2 ? result : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot == 0) input = stack;
        else if (slot == 2) result = stack;
        setChanged();
    }

    /** Looks the input's smelting recipe up and moves one result to the result slot when it fits. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, FurnaceBlockEntity furnace) {
        if (furnace.input.isEmpty()) return;
        ItemStack made = level.getServer().getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(furnace.input), level)
                .map(recipe -> recipe.value().getResultItem(level.registryAccess())).orElse(ItemStack.EMPTY);
        if (made.isEmpty()) return;
        if (furnace.result.isEmpty()) furnace.result = made.copy();
        else if (ItemStack.isSameItemSameComponents(furnace.result, made)
                && furnace.result.getCount() + made.getCount() <= furnace.result.getMaxStackSize()) furnace.result.grow(made.getCount());
        else return;
        furnace.input.shrink(1);
        furnace.setChanged();
    }
}
