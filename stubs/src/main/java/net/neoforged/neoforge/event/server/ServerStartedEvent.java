// Stand-in for NeoForge's ServerStartedEvent (the game is not available here).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Fired once the server started. */
public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
