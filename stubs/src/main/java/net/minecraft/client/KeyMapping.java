// Stand-in for Minecraft's KeyMapping (the game is not available here).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

/** A named key binding. Presses of its key while its context is active are counted as clicks ({@link #consumeClick()}). */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final String name;
    private final IKeyConflictContext conflictContext;
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type,
                      int keyCode, String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    /** A press of {@code key}: every mapping bound to it whose context is active counts a click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : ALL) {
            if (m.key.equals(key) && m.conflictContext.isActive()) m.clickCount++;
        }
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL) m.clickCount = 0;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    /** Whether a key press is this mapping's key. */
    public boolean matches(int keyCode, int scanCode) {
        // The scan code is ignored; the game compares it when the key code is -1.
        return keyCode != -1 && key.getValue() == keyCode;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    @Override
    public String toString() {
        return name + "=" + key;
    }
}
