// Stand-in for Minecraft's MinecraftServer (the game is not available here).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The game server of one world folder: levels, players, data packs and the resources they hold,
 * commands, saved data and the tick loop. Single threaded: whoever calls {@link #tick()} is the
 * server thread; {@link #execute} queues work for the next tick.
 */
public class MinecraftServer implements CommandSource, Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameProfileCache profileCache = new GameProfileCache();
    private RecipeManager recipeManager;
    private PlayerList playerList;
    private ServerScoreboard scoreboard;
    private PackRepository packRepository;
    private MultiPackResourceManager resourceManager;
    private Commands commands;
    private RegistryAccess registryAccess;
    private boolean running;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
    }

    /**
     * Starts the server: levels, scoreboard, player list, pack repository (mod packs offered through
     * AddPackFindersEvent, then {@code <world>/datapacks/*}), every pack selected, resources loaded
     */
    public void start() {
        Bootstrap.bootStrap();
        try {
            Files.createDirectories(worldDir.resolve("datapacks"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create world folder " + worldDir, e);
        }
        recipeManager = new RecipeManager(registryAccess());
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
            levels.get(key).load();
        }
        scoreboard = new ServerScoreboard(scoreboardFile());
        playerList = new PlayerList(this);
        packRepository = new PackRepository();
        for (IEventBus bus : ModLoader.modBuses()) {
            bus.post(new AddPackFindersEvent(PackType.SERVER_DATA, packRepository::addPackFinder));
        }
        packRepository.addPackFinder(new FolderRepositorySource(getWorldPath(LevelResource.DATAPACK_DIR),
                PackSource.WORLD));
        running = true;
        packRepository.reload();
        // Every pack that is found gets selected, whereas the game restores the pack selection
        // saved with the world.
        packRepository.selectAll();
        loadResources();
        LOGGER.info("Server started in {} with packs {}", worldDir, packRepository.getSelectedIds());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    private Path scoreboardFile() {
        return worldDir.resolve("data").resolve("scoreboard.dat");
    }

    /**
     * (Re)loads the data of the selected packs: the resource manager, the tags (then
     * TagsUpdatedEvent after the listeners), the advancements and the listeners from
     * AddReloadListenerEvent, and a fresh command tree (RegisterCommandsEvent).
     */
    private void loadResources() {
        if (resourceManager != null) {
            resourceManager.close();
        }
        resourceManager = new MultiPackResourceManager(PackType.SERVER_DATA, packRepository.openAllSelected());
        TagLoader.loadAll(resourceManager);
        AddReloadListenerEvent event = new AddReloadListenerEvent(registryAccess());
        NeoForge.EVENT_BUS.post(event);
        List<PreparableReloadListener> listeners = new ArrayList<>();
        // Only the advancements and the listeners added by the event are reloaded here; the game
        // also reloads recipes, loot tables and functions as part of its server resources.
        listeners.add(advancements);
        listeners.addAll(event.getListeners());
        for (PreparableReloadListener listener : listeners) {
            try {
                listener.reload(CompletableFuture::completedFuture, resourceManager, InactiveProfiler.INSTANCE,
                        InactiveProfiler.INSTANCE, Runnable::run, Runnable::run).join();
            } catch (RuntimeException e) {
                LOGGER.error("Reload listener {} failed", listener.getName(), e);
            }
        }
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(registryAccess(), false, false));
        commands = new Commands(Commands.CommandSelection.ALL, new CommandBuildContext(registryAccess()));
    }

    /** {@code /reload}: finds packs again (new world packs are selected), reloads and syncs every player. */
    public void reload() {
        Set<String> before = Set.copyOf(packRepository.getAvailableIds());
        List<String> ids = new ArrayList<>(packRepository.getSelectedIds());
        packRepository.reload();
        for (String id : packRepository.getAvailableIds()) {
            if (!before.contains(id) && packRepository.getPack(id).getPackSource().shouldAddAutomatically()) {
                ids.add(id);
            }
        }
        packRepository.setSelected(ids);
        loadResources();
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
    }

    /** One tick: queued tasks (including those they queue), every level, every player. */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        for (ServerPlayer player : playerList.getPlayers()) {
            player.tick();
        }
    }

    /** Queues a task for the next tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        playerList.removeAll();
        for (ServerLevel level : levels.values()) {
            level.save();
        }
        scoreboard.save(scoreboardFile());
        resourceManager.close();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /**
     * This holds only the built-in registries, whereas the game's registry access also includes
     * registries loaded from data packs, such as biomes and dimension types.
     */
    public RegistryAccess registryAccess() {
        if (registryAccess == null) {
            registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        }
        return registryAccess;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public String[] getPlayerNames() {
        return playerList.getPlayers().stream().map(p -> p.getGameProfile().getName()).toArray(String[]::new);
    }

    /** The permission level of a profile: its operator level, 0 otherwise. */
    public int getProfilePermissions(GameProfile profile) {
        return playerList.getPermissionLevel(profile);
    }

    /** A fresh (in-memory) advancement progress for a joining player. */
    public PlayerAdvancements getPlayerAdvancements(UUID player) {
        return new PlayerAdvancements();
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public PackRepository getPackRepository() {
        return packRepository;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        // No level, position or display component is given here, whereas the game's console source
        // sits at the overworld's spawn.
        return new CommandSourceStack(this, 4, "Server", this, null);
    }

    /** Console messages are logged. */
    @Override
    public void sendSystemMessage(Component component) {
        LOGGER.info(component.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }
}
