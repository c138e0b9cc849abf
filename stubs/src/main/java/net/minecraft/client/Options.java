// Stand-in for Minecraft's Options (the game is not available here).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** The client options: the inventory key plus the registered key mappings, and a few values. */
public class Options {
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM, InputConstants.KEY_E, "key.categories.inventory");
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyInventory));
    public boolean advancedItemTooltips;
    /** Multiplier of how long toasts stay. */
    public double notificationDisplayTime = 1.0D;
}
