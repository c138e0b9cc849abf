// Stand-in for Minecraft's ExperienceOrb (the game is not available here).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A ball of experience points in the level; a player touching it gains the points. */
public class ExperienceOrb extends Entity {
    private static final int[] SIZES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /** Spawns orbs worth {@code amount} points in total at {@code pos}, each the largest vanilla size that fits. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int part = 1;
            for (int s : SIZES) {
                if (amount >= s) {
                    part = s;
                    break;
                }
            }
            amount -= part;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, part));
        }
    }

    /** A player touching the orb takes its points and the orb is gone. */
    public void playerTouch(Player player) {
        if (isRemoved()) return;
        // Unlike Minecraft, there is no player pickup delay and no Mending repair here.
        player.giveExperiencePoints(value);
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount >= 6000) discard();
    }
}
