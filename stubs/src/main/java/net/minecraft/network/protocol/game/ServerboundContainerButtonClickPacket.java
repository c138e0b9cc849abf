// Stand-in for Minecraft's ServerboundContainerButtonClickPacket (the game is not available here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Client clicked button {@code buttonId} of the open container {@code containerId}. */
public record ServerboundContainerButtonClickPacket(int containerId, int buttonId) implements Packet<ServerGamePacketListener> {
    @Override
    public void handle(ServerGamePacketListener handler) {
        handler.handleContainerButtonClick(this);
    }
}
