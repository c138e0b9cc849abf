// Stand-in for NeoForge's ParallelDispatchEvent (the game is not available here).
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** A loading stage fired on the mod buses; the loader runs the queued work in order after it. */
public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        return CompletableFuture.runAsync(task, work::add);
    }

    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
