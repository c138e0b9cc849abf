// Stand-in for Minecraft's ItemInteractionResult (the game is not available here).
package net.minecraft.world;

/** Result of using an item on a block; PASS_TO_DEFAULT_BLOCK_INTERACTION lets the block's own use run. */
public enum ItemInteractionResult {
    /**
     * Only two of the game's six results.
     */
    SUCCESS,
    PASS_TO_DEFAULT_BLOCK_INTERACTION;

    public boolean consumesAction() {
        return this == SUCCESS;
    }

    public InteractionResult result() {
        return this == SUCCESS ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
