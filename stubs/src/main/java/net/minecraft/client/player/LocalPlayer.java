// Stand-in for Minecraft's LocalPlayer (the game is not available here).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The client's own player. Its game mode and permission level are the server's view of the
 * player; its position follows the server player; closing a container tells the server.
 */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.minecraft = minecraft;
        this.connection = connection;
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.getUUID());
        followServer();
    }

    /** Copies the server player's position and rotation (what movement packets would carry). */
    public void followServer() {
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        getInventory().selected = serverPlayer.getInventory().selected;
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    @Override
    public boolean hasPermissions(int level) {
        return serverPlayer.hasPermissions(level);
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return serverPlayer.isSpectator();
    }

    /** Closes the open container here and on the server. */
    @Override
    public void closeContainer() {
        connection.sendContainerClose(containerMenu.containerId);
        clientSideCloseContainer();
    }

    /** Closes the container on the client only (the server already closed it). */
    public void clientSideCloseContainer() {
        super.doCloseContainer();
        // The game clears any screen here; this stub keeps a screen that is not a container
        // screen.
        if (minecraft.screen instanceof AbstractContainerScreen<?>) minecraft.setScreen(null);
    }
}
