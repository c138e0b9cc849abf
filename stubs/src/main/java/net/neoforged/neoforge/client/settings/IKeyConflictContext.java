// Stand-in for NeoForge's IKeyConflictContext (the game is not available here).
package net.neoforged.neoforge.client.settings;

/** When a key mapping is active. */
public interface IKeyConflictContext {
    /**
     * NeoForge's interface also has conflicts(other); this stub has only isActive.
     */
    boolean isActive();
}
