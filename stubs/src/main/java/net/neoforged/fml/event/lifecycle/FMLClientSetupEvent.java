// Stand-in for NeoForge's FMLClientSetupEvent (the game is not available here).
package net.neoforged.fml.event.lifecycle;

/** Client setup, fired on the mod buses when a client runs. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
