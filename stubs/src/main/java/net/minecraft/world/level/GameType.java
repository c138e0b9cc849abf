// Stand-in for Minecraft's GameType (the game is not available here).
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

/** A game mode. */
public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    /** Sets what the mode allows: flying, invulnerability, instant building, building at all. */
    public void updatePlayerAbilities(Abilities abilities) {
        abilities.mayfly = this == CREATIVE || this == SPECTATOR;
        abilities.instabuild = this == CREATIVE;
        abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
        abilities.flying = this == SPECTATOR || this == CREATIVE && abilities.flying;
        abilities.mayBuild = this != ADVENTURE && this != SPECTATOR;
    }

    public boolean isCreative() {
        return this == CREATIVE;
    }
}
