// Stand-in for NeoForge's IPayloadContext (the game is not available here).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows about the payload it received. */
public interface IPayloadContext {
    /** The receiving side's player: the server player for serverbound payloads, the client player otherwise. */
    Player player();

    /** Queues work on the receiving side's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
