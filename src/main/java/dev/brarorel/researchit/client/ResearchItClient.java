/*
 * Client-only mod entry point. The constructor adds the config screen factory, hooks mod-bus
 * listeners for setup, menu screens, block entity renderers, particle providers, item decorations
 * and key mappings, and registers two classes' static event handlers on the game bus. Setup
 * installs the client completion hook so research checks read the synced mirror.
 */
package dev.brarorel.researchit.client;

import dev.brarorel.researchit.client.particle.DataStreamParticle;
import dev.brarorel.researchit.client.particle.GlyphParticle;
import dev.brarorel.researchit.client.particle.SparkParticle;
import dev.brarorel.researchit.client.render.ResearchPedestalRenderer;
import dev.brarorel.researchit.client.render.ResearchStationRenderer;
import dev.brarorel.researchit.client.render.StationPlacementPreview;
import dev.brarorel.researchit.client.screen.ResearchStationScreen;
import dev.brarorel.researchit.registry.ModBlockEntities;
import dev.brarorel.researchit.registry.ModMenus;
import dev.brarorel.researchit.registry.ModParticles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Loaded only on the physical client, so client classes referenced here are never touched on a
 * dedicated server.
 */
@Mod(value = "researchit", dist = Dist.CLIENT)
public class ResearchItClient {

    public ResearchItClient(IEventBus modBus, ModContainer container) {
        // Uses NeoForge's generic configuration screen for this mod's config.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener(this::clientSetup);
        modBus.addListener(this::registerScreens);
        modBus.addListener(this::registerRenderers);
        modBus.addListener(this::registerParticles);
        modBus.addListener(this::registerDecorations);
        modBus.addListener(this::registerKeys);

        // Registering a class rather than an instance subscribes only its static handler methods.
        NeoForge.EVENT_BUS.register(ClientEvents.class);
        NeoForge.EVENT_BUS.register(StationPlacementPreview.class);
    }

    private void clientSetup(FMLClientSetupEvent event) {
        // Installs the completion hook that answers from the client's mirrored set.
        ClientResearchData.init();
    }

    private void registerScreens(RegisterMenuScreensEvent event) {
        // Binds the station menu type to its screen so opening that menu shows the station screen.
        event.register(ModMenus.RESEARCH_STATION.get(),
                (menu, inventory, title) -> new ResearchStationScreen(menu, inventory, title));
    }

    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.RESEARCH_STATION.get(), ResearchStationRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RESEARCH_PEDESTAL.get(), ResearchPedestalRenderer::new);
    }

    private void registerParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.DATA_STREAM.get(), DataStreamParticle.Provider::new);
        event.registerSpriteSet(ModParticles.GLYPH.get(), GlyphParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SPARK.get(), SparkParticle.Provider::new);
    }

    private void registerDecorations(RegisterItemDecorationsEvent event) {
        // Every registered item except air gets the decorator; whether a mark is drawn is decided
        // per stack when rendering.
        for (var item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) event.register(item, LockedItemDecorator.INSTANCE);
        }
    }

    private void registerKeys(RegisterKeyMappingsEvent event) {
        // Registering here puts both keys in the controls screen and lets them receive input.
        event.register(ResearchKeys.OPEN_DATABASE);
        event.register(ResearchKeys.TOGGLE_HIDE_LOCKED);
    }
}
