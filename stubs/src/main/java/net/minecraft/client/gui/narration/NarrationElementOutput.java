// Stand-in for Minecraft's NarrationElementOutput (the game is not available here).
package net.minecraft.client.gui.narration;

/** Where a widget would put its narration; nothing is narrated here. */
public interface NarrationElementOutput {
}
