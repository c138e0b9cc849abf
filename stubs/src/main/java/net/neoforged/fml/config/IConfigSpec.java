// Stand-in for NeoForge's IConfigSpec (the game is not available here).
package net.neoforged.fml.config;

/** A config specification that a mod container can register. */
public interface IConfigSpec {
}
