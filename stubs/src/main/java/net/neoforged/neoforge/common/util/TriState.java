// Stand-in for NeoForge's TriState (the game is not available here).
package net.neoforged.neoforge.common.util;

/** True, false or the default decision. */
public enum TriState {
    TRUE,
    DEFAULT,
    FALSE
}
