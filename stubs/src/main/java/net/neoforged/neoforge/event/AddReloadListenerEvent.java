// Stand-in for NeoForge's AddReloadListenerEvent (the game is not available here).
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.conditions.ICondition;

/** Fired on the game bus when server data is (re)loaded; listeners add their reload listeners. */
public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();
    private final RegistryAccess registryAccess;

    public AddReloadListenerEvent(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** The listeners added, in order; the server runs them after its own. */
    public List<PreparableReloadListener> getListeners() {
        return listeners;
    }

    public ICondition.IContext getConditionContext() {
        // Always empty here; NeoForge gives the context of the resources being loaded.
        return ICondition.IContext.EMPTY;
    }

    public RegistryAccess getRegistryAccess() {
        return registryAccess;
    }
}
