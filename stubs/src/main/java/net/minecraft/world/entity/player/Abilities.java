// Stand-in for Minecraft's Abilities (the game is not available here).
package net.minecraft.world.entity.player;

/** What a player's game mode allows: instabuild is creative (infinite items, instant breaking). */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
}
