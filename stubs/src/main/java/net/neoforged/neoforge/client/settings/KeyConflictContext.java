// Stand-in for NeoForge's KeyConflictContext (the game is not available here).
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

/** The standard contexts: always, or while a screen is open. */
public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL,
    /**
     * No IN_GAME constant here, unlike NeoForge.
     */
    GUI;

    @Override
    public boolean isActive() {
        return this == UNIVERSAL || Minecraft.getInstance().screen != null;
    }
}
