// Stand-in for NeoForge's ModConfig (the game is not available here).
package net.neoforged.fml.config;

/** A config registered by a mod: its type, spec and file name. */
public record ModConfig(ModConfig.Type getType, IConfigSpec getSpec, String getFileName) {
    /**
     * Only two types here; NeoForge also has SERVER.
     */
    public enum Type {
        COMMON,
        CLIENT
    }
}
