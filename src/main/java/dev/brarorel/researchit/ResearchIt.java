/*
 * Serves as the mod's entry point, which the loader constructs once with the mod event bus and
 * container. The constructor registers the common and client config specs, attaches every deferred
 * register and mod-bus listener, fills the built-in requirement and unlock registries, and adds
 * game-bus listeners for reload, commands and event classes. Later, common setup initialises team
 * handling and calls the API's freezeLog, after the built-ins have been registered in the
 * constructor. A pack finder adds an optional built-in example research datapack, and two static
 * helpers give mod-presence checks and ids in the mod's namespace.
 */
package dev.brarorel.researchit;

import dev.brarorel.researchit.api.ResearchItAPI;
import dev.brarorel.researchit.command.ResearchCommand;
import dev.brarorel.researchit.compat.ftbquests.FTBQuestsCompat;
import dev.brarorel.researchit.lock.LockEventHandler;
import dev.brarorel.researchit.network.ModNetwork;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.progress.TeamManager;
import dev.brarorel.researchit.registry.ModAttachments;
import dev.brarorel.researchit.registry.ModBlockEntities;
import dev.brarorel.researchit.registry.ModBlocks;
import dev.brarorel.researchit.registry.ModCreativeTab;
import dev.brarorel.researchit.registry.ModDataComponents;
import dev.brarorel.researchit.registry.ModItems;
import dev.brarorel.researchit.registry.ModMenus;
import dev.brarorel.researchit.registry.ModParticles;
import dev.brarorel.researchit.registry.ModSounds;
import dev.brarorel.researchit.research.ResearchReloadListener;
import dev.brarorel.researchit.research.requirement.BuiltinRequirements;
import dev.brarorel.researchit.research.unlock.BuiltinUnlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MODID here must match the mod id the loader expects for this class to be picked up as the entry
 * point.
 */
@Mod(ResearchIt.MODID)
public class ResearchIt
{
    public static final String MODID = "researchit";
    public static final Logger LOGGER = LoggerFactory.getLogger("Research It");

    /**
     * Deferred registers are attached here, during construction, because they must be on the mod
     * bus before the loader fires its registration events.
     */
    public ResearchIt(IEventBus modBus, ModContainer modContainer)
    {
        modContainer.registerConfig(ModConfig.Type.COMMON, ResearchConfig.COMMON_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, ResearchConfig.CLIENT_SPEC);

        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        ModDataComponents.COMPONENTS.register(modBus);
        ModCreativeTab.TABS.register(modBus);
        ModAttachments.ATTACHMENTS.register(modBus);

        // These listeners go on the mod bus because payload registration, capability registration,
        // common setup and pack finders are mod-lifecycle events.
        modBus.addListener(ModNetwork::register);
        modBus.addListener(ModBlockEntities::registerCapabilities);
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::addPackFinders);

        // Runs directly in the constructor, so the built-in requirement and unlock types exist
        // before commonSetup calls freezeLog.
        BuiltinRequirements.register();
        BuiltinUnlocks.register();

        // FTB Quests integration is set up only when that mod is present, so the compat code is
        // not run otherwise.
        if (isModLoaded("ftbquests"))
        {
            FTBQuestsCompat.init();
        }

        // Reload and command events belong to the game bus (NeoForge.EVENT_BUS), not the mod bus.
        NeoForge.EVENT_BUS.addListener(this::addReloadListeners);
        NeoForge.EVENT_BUS.addListener(this::registerCommands);

        // Registering a Class object subscribes its static @SubscribeEvent methods.
        NeoForge.EVENT_BUS.register(ResearchProgress.Events.class);
        NeoForge.EVENT_BUS.register(LockEventHandler.class);
    }

    private void commonSetup(FMLCommonSetupEvent event)
    {
        // enqueueWork defers the body to the main thread after parallel setup, so team init and
        // freezeLog run there in order.
        event.enqueueWork(() ->
        {
            TeamManager.init();
            ResearchItAPI.freezeLog();
        });
    }

    private void addReloadListeners(AddReloadListenerEvent event)
    {
        // Two reload listeners are added, categories first and then researches; both receive the
        // condition context and registry access from the event.
        event.addListener(new ResearchReloadListener.Categories(event.getConditionContext(), event.getRegistryAccess()));
        event.addListener(new ResearchReloadListener.Researches(event.getConditionContext(), event.getRegistryAccess()));
    }

    private void registerCommands(RegisterCommandsEvent event)
    {
        ResearchCommand.register(event.getDispatcher(), event.getBuildContext());
    }

    private void addPackFinders(AddPackFindersEvent event)
    {
        // The example pack holds research data, so it is offered only for server data packs and
        // resource-pack discovery is skipped.
        if (event.getPackType() != PackType.SERVER_DATA) return;

        // The pack is read from datapacks/examples under the mod's namespace; the false argument
        // to PackSource.create keeps it from being added automatically, and Pack.Position.TOP
        // places it above other packs when selected.
        event.addPackFinders(
                id("datapacks/examples"),
                PackType.SERVER_DATA,
                Component.literal("Research It: Example Research Tree"),
                PackSource.create(
                        name -> Component.translatable("pack.nameAndSource", name, Component.translatable("pack.source.builtin")).withStyle(ChatFormatting.GRAY),
                        false
                ),
                false,
                Pack.Position.TOP
        );
    }

    public static boolean isModLoaded(String modId)
    {
        // Checks ModList.get() for null first, so an early call before the mod list exists returns
        // false rather than failing.
        return ModList.get() != null && ModList.get().isLoaded(modId);
    }

    public static ResourceLocation id(String path)
    {
        // Builds an id in the "researchit" namespace; for example, id("datapacks/examples") gives
        // researchit:datapacks/examples.
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
