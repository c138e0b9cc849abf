package dev.brarorel.researchit.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** Key mappings registered into the vanilla keybinding screen. */
public final class ResearchKeys {
    /**
     * Translation key for the group both mappings appear under in the controls screen.
     */
    public static final String CATEGORY = "key.categories.researchit";

    /** Opens the research database; active in any context, bound to B by default. */
    public static final KeyMapping OPEN_DATABASE = new KeyMapping(
            "key.researchit.database", KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM, InputConstants.KEY_B, CATEGORY);

    /** "Hide locked" toggle, unbound by default; inert until a toggle callback is set. */
    public static final KeyMapping TOGGLE_HIDE_LOCKED = new KeyMapping(
            "key.researchit.hide_locked", KeyConflictContext.GUI,
            InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), CATEGORY);

    private ResearchKeys() {}
}
