// Stand-in for Minecraft's Mob (the game is not available here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A plain mob (pigs, cows, horses, villagers); no AI here. */
public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
