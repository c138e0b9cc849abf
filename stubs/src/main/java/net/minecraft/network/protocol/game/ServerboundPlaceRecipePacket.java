// Stand-in for Minecraft's ServerboundPlaceRecipePacket (the game is not available here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

/** Client asked to fill the crafting grid of container {@code containerId} with recipe {@code recipe}. */
public class ServerboundPlaceRecipePacket implements Packet<ServerGamePacketListener> {
    private final int containerId;
    private final ResourceLocation recipe;
    private final boolean shiftDown;

    public ServerboundPlaceRecipePacket(int containerId, ResourceLocation recipe, boolean shiftDown) {
        this.containerId = containerId;
        this.recipe = recipe;
        this.shiftDown = shiftDown;
    }

    @Override
    public void handle(ServerGamePacketListener handler) {
        handler.handlePlaceRecipe(this);
    }

    public int getContainerId() {
        return containerId;
    }

    public ResourceLocation getRecipe() {
        return recipe;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }
}
