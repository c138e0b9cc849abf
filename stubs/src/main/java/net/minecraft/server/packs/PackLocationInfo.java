// Stand-in for Minecraft's PackLocationInfo (the game is not available here).
package net.minecraft.server.packs;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

/** A pack's id, display title and where it came from. */
public record PackLocationInfo(String id, Component title, PackSource source) {
}
