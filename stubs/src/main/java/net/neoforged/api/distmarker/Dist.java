// Stand-in for NeoForge's Dist (the game is not available here).
package net.neoforged.api.distmarker;

/** The physical side a game runs on. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
