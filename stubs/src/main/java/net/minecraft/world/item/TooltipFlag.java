// Stand-in for Minecraft's TooltipFlag (the game is not available here).
package net.minecraft.world.item;

/** Whether tooltips show advanced details (F3+H). */
public interface TooltipFlag {
    Default NORMAL = new Default(false);
    Default ADVANCED = new Default(true);

    boolean isAdvanced();

    record Default(boolean isAdvanced) implements TooltipFlag {
    }
}
