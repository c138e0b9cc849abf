// Stand-in for Minecraft's ServerGamePacketListener (the game is not available here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The server's handler of game packets sent by one player's client. */
public interface ServerGamePacketListener extends PacketListener {
    void handleContainerClick(ServerboundContainerClickPacket packet);

    void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet);

    void handlePlaceRecipe(ServerboundPlaceRecipePacket packet);
}
