// Stand-in for Minecraft's CollisionContext (the game is not available here).
package net.minecraft.world.phys.shapes;

/** Who a shape is asked for; the stand-in's shapes do not depend on it. */
public interface CollisionContext {
    static CollisionContext empty() {
        return Shapes.EMPTY_CONTEXT;
    }
}
