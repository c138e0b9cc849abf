// Stand-in for Minecraft's PickaxeItem (the game is not available here).
package net.minecraft.world.item;

import net.minecraft.world.level.block.state.BlockState;

/** A pickaxe: the correct tool for blocks that need one, mining them at {@code speed}. */
public class PickaxeItem extends Item {
    private final float speed;

    public PickaxeItem(float speed, Properties properties) {
        super(properties);
        this.speed = speed;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // Ignores the mineable tag the game checks.
        return state.requiresCorrectToolForDrops();
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.requiresCorrectToolForDrops() ? speed : 1.0F;
    }
}
