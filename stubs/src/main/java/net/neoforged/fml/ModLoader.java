// Stand-in for NeoForge's mod loader (the game is not available here).
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Discovers and starts the mods on the classpath, as NeoForge's loader would: every
 * {@code META-INF/neoforge.mods.toml} names mods; the classpath roots holding one are scanned for
 * {@link Mod @Mod} classes, which are constructed with their mod bus, container and dist; then the
 * registration and setup events are fired on the mod buses.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern TOML_KEY = Pattern.compile("(?m)^\\s*(modId|displayName)\\s*=\\s*[\"']([^\"']*)[\"']");
    private static final List<IEventBus> BUSES = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {}

    /** Loads the mods once per JVM; {@code hostMods} are ids of host mods present without code. */
    public static synchronized void loadMods(Dist dist, String... hostMods) {
        if (loaded) return;
        loaded = true;
        FMLEnvironment.dist = dist;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        Set<Path> roots = new LinkedHashSet<>();
        List<Class<?>> modClasses = new ArrayList<>();
        try {
            for (URL url : Collections.list(cl.getResources(MODS_TOML))) {
                try (InputStream in = url.openStream()) {
                    for (ModContainer.ModInfo info : parseModsToml(new String(in.readAllBytes(), StandardCharsets.UTF_8))) {
                        containers.computeIfAbsent(info.getModId(), id -> {
                            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
                            BUSES.add(bus);
                            return new ModContainer(info, bus);
                        });
                    }
                }
                roots.add(rootOf(url));
            }
            for (Path root : roots) {
                for (String className : scanForModClasses(root)) {
                    Class<?> c = Class.forName(className, false, cl);
                    // Mod classes are found by searching each class file's bytes for the
                    // annotation's descriptor and then checking the loaded class, where NeoForge
                    // reads annotation data from a class-file scan.
                    if (c.isAnnotationPresent(Mod.class)) modClasses.add(c);
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not discover the mods", e);
        }
        List<ModContainer> all = new ArrayList<>(containers.values());
        for (String id : List.of("minecraft", "neoforge")) all.add(new ModContainer(new ModContainer.ModInfo(id, id), null));
        for (String id : hostMods) all.add(new ModContainer(new ModContainer.ModInfo(id, id), null));
        new ModList(all);

        Bootstrap.bootStrap();
        modClasses.sort(Comparator.comparing(ModLoader::isClientOnly));
        for (Class<?> c : modClasses) {
            Mod mod = c.getAnnotation(Mod.class);
            if (List.of(mod.dist()).contains(dist)) construct(c, containers.get(mod.value()), dist);
        }

        fireRegisterEvents();
        postAll(new RegisterPayloadHandlersEvent());
        postAll(new RegisterCapabilitiesEvent());
        postAll(new FMLCommonSetupEvent()).runEnqueuedWork();
        if (dist == Dist.CLIENT) {
            for (IEventBus bus : BUSES) ClientHooks.fireClientModEvents(bus);
            postAll(new FMLClientSetupEvent()).runEnqueuedWork();
        }
        LOGGER.info("Loaded {} mod(s): {}", containers.size(), containers.keySet());
    }

    private static boolean isClientOnly(Class<?> c) {
        return !List.of(c.getAnnotation(Mod.class).dist()).contains(Dist.DEDICATED_SERVER);
    }

    /** Calls the mod class's constructor with the IEventBus, ModContainer and Dist parameters it declares. */
    private static void construct(Class<?> c, ModContainer container, Dist dist) {
        // The first declared constructor is used, even a non-public one, with no check on how many
        // there are.
        Constructor<?> ctor = c.getDeclaredConstructors()[0];
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Any parameter that is neither IEventBus nor ModContainer gets the dist, whatever its
            // type, where NeoForge rejects unsupported constructor parameter types.
            args[i] = types[i] == IEventBus.class ? container.getEventBus() : types[i] == ModContainer.class ? container : dist;
        }
        try {
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + c.getName(), e);
        }
    }

    /** One RegisterEvent per registry: blocks, fluids, items first, then every registry a DeferredRegister uses. */
    private static void fireRegisterEvents() {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(List.of(Registries.BLOCK, Registries.FLUID, Registries.ITEM));
        for (ResourceKey<? extends Registry<?>> k : DeferredRegister.knownRegistryKeys()) {
            if (!keys.contains(k)) keys.add(k);
        }
        for (ResourceKey<? extends Registry<?>> key : keys) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Registry<?> registry = NeoForgeRegistries.find((ResourceKey) key);
            if (registry == null) {
                LOGGER.warn("No registry {} in the stand-in host; its entries are not registered", key.location());
            } else {
                postAll(new RegisterEvent(key, registry));
            }
        }
    }

    private static <T extends Event & IModBusEvent> T postAll(T event) {
        // Each bus gets the event in turn on the calling thread, where NeoForge dispatches the
        // parallel setup events to mods concurrently.
        for (IEventBus bus : BUSES) bus.post(event);
        return event;
    }

    /** The mod buses, one per mod found, in load order. */
    public static List<IEventBus> modBuses() {
        return Collections.unmodifiableList(BUSES);
    }

    /** The classpath root (folder or jar file) a mods.toml URL belongs to. */
    private static Path rootOf(URL url) throws IOException, URISyntaxException {
        if ("jar".equals(url.getProtocol())) {
            return Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
        }
        return Path.of(url.toURI()).getParent().getParent();
    }

    /** Class names in the root whose class file refers to the @Mod annotation. */
    private static List<String> scanForModClasses(Path root) throws IOException {
        List<String> out = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    if (p.toString().endsWith(".class")) addIfMod(out, root.relativize(p).toString(), Files.readAllBytes(p));
                }
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (e.getName().endsWith(".class")) addIfMod(out, e.getName(), jar.getInputStream(e).readAllBytes());
                }
            }
        }
        return out;
    }

    private static void addIfMod(List<String> out, String file, byte[] classFile) {
        if (new String(classFile, StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
            out.add(file.substring(0, file.length() - ".class".length()).replace('\\', '.').replace('/', '.'));
        }
    }

    /** The [[mods]] entries of a mods.toml: modId and displayName. */
    private static List<ModContainer.ModInfo> parseModsToml(String text) {
        List<ModContainer.ModInfo> out = new ArrayList<>();
        // The TOML is read with a regex, not a full parser: only quoted one-line modId and
        // displayName values count, and the first match in a section wins.
        for (String section : text.split("\\[\\[")) {
            if (!section.startsWith("mods]]")) continue;
            Map<String, String> keys = new HashMap<>();
            Matcher m = TOML_KEY.matcher(section);
            while (m.find()) keys.putIfAbsent(m.group(1), m.group(2));
            String id = keys.get("modId");
            if (id != null) out.add(new ModContainer.ModInfo(id, keys.getOrDefault("displayName", id)));
        }
        return out;
    }
}
