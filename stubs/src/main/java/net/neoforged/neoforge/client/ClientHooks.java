// Stand-in for NeoForge's ClientHooks (the game is not available here).
package net.neoforged.neoforge.client;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** Client-side hooks called by the loader. */
public final class ClientHooks {
    private ClientHooks() {}

    /**
     * Fires the client registration events on a mod bus: menu screens, block entity renderers,
     * particle providers, item decorations and key mappings. What is registered is kept by the
     * client (MenuScreens, BlockEntityRenderers, the particle engine, the decorator handler and
     * the options' key mappings).
     */
    public static void fireClientModEvents(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        modBus.post(new RegisterItemDecorationsEvent());
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
    }
}
