// Stand-in for Minecraft's BakedModel (the game is not available here).
package net.minecraft.client.resources.model;

/** A baked block or item model: only whether a custom renderer draws it (no quads are kept). */
@FunctionalInterface
public interface BakedModel {
    boolean isCustomRenderer();
}
