// Stand-in for NeoForge's FMLCommonSetupEvent (the game is not available here).
package net.neoforged.fml.event.lifecycle;

/** Common setup, fired on the mod buses after registration. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
