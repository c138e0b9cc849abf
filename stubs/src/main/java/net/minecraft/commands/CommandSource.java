// Stand-in for Minecraft's CommandSource (the game is not available here).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Something that receives command feedback: the server console, a player. */
public interface CommandSource {
    void sendSystemMessage(Component component);

    boolean acceptsSuccess();

    boolean acceptsFailure();
}
