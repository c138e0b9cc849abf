// Stand-in for NeoForge's ServerAboutToStartEvent (the game is not available here).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Fired before the server loads its levels. */
public class ServerAboutToStartEvent extends ServerLifecycleEvent {
    public ServerAboutToStartEvent(MinecraftServer server) {
        super(server);
    }
}
