// Stand-in for NeoForge's IModBusEvent (the game is not available here).
package net.neoforged.fml.event;

/** Marker for events fired on a mod's own event bus. The mod buses only accept these. */
public interface IModBusEvent {
}
