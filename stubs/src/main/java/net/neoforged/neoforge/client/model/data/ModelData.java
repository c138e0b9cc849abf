// Stand-in for NeoForge's ModelData (the game is not available here).
package net.neoforged.neoforge.client.model.data;

/** Extra data handed to a block model; only the empty one exists here. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
