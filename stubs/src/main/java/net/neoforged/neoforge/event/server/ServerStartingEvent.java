// Stand-in for NeoForge's ServerStartingEvent (the game is not available here).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Fired after the levels loaded, before the server ticks. */
public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
