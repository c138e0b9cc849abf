// Stand-in for JEI's runtime and plugin loader (JEI is not available here).
package mezz.jei.standin;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IBookmarkOverlay;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.Minecraft;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JEI's runtime. {@link #start} finds the {@code @JeiPlugin} classes of the mods (plus any given plugins),
 * runs their register phases (categories, recipes, catalysts, GUI handlers) and then
 * {@code onRuntimeAvailable}; {@link #stop} calls {@code onRuntimeUnavailable}. Like JEI, an exception
 * from one plugin phase is logged (and kept in {@link #getErrors()}) and the others go on.
 */
public class JeiRuntime implements IJeiRuntime {
    private static final Logger LOGGER = LoggerFactory.getLogger("JEI");
    /**
     * Plugins are found by searching class bytes for this annotation descriptor, whereas JEI uses
     * the mod loader's annotation scan.
     */
    private static final String MARKER = "L" + JeiPlugin.class.getName().replace('.', '/') + ";";

    @Nullable
    private static JeiRuntime current;

    private final List<IModPlugin> plugins;
    private final IngredientManager ingredientManager = new IngredientManager();
    private final RecipeManager recipeManager = new RecipeManager(ingredientManager);
    private final JeiHelpers jeiHelpers = new JeiHelpers();
    private final Registration registration = new Registration(this);
    private final IngredientListOverlay ingredientListOverlay = new IngredientListOverlay(this);
    private final List<Throwable> errors = new ArrayList<>();

    private JeiRuntime(List<IModPlugin> plugins) {
        this.plugins = plugins;
    }

    /** Starts JEI (stopping a running one first) with the plugins of the mods and the given ones. */
    public static JeiRuntime start(IModPlugin... extraPlugins) {
        stop();
        List<IModPlugin> plugins = findPlugins(JeiRuntime.class.getClassLoader());
        plugins.addAll(Arrays.asList(extraPlugins));
        JeiRuntime runtime = new JeiRuntime(plugins);
        current = runtime;
        // Only these four register phases run here; JEI also calls the others, such as
        // registerItemSubtypes and registerIngredients, so plugins never receive those calls.
        runtime.each(p -> p.registerCategories(runtime.registration));
        runtime.each(p -> p.registerRecipes(runtime.registration));
        runtime.each(p -> p.registerRecipeCatalysts(runtime.registration));
        runtime.each(p -> p.registerGuiHandlers(runtime.registration));
        runtime.each(p -> p.onRuntimeAvailable(runtime));
        return runtime;
    }

    /** Tells the plugins the runtime is gone; no-op when not running. */
    public static void stop() {
        if (current != null) {
            current.each(IModPlugin::onRuntimeUnavailable);
            current = null;
        }
    }

    @Nullable
    public static JeiRuntime get() {
        return current;
    }

    /** Constructs the {@code @JeiPlugin} classes of every mod root (folder or jar holding META-INF/neoforge.mods.toml). */
    private static List<IModPlugin> findPlugins(ClassLoader loader) {
        List<IModPlugin> plugins = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        // opened by an earlier start
                    }
                }
                Path root = Path.of(uri).getParent().getParent();
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
                }
                for (Path file : files) {
                    if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MARKER)) {
                        String name = root.relativize(file).toString().replace('/', '.');
                        Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, loader);
                        if (c.isAnnotationPresent(JeiPlugin.class)) {
                            plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
                        }
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Could not load the JEI plugins", e);
        }
        return plugins;
    }

    private void each(Consumer<IModPlugin> action) {
        for (IModPlugin plugin : plugins) {
            try {
                action.accept(plugin);
            } catch (RuntimeException | LinkageError e) {
                errors.add(e);
                LOGGER.error("Caught an error from mod plugin {}", plugin.getPluginUid(), e);
            }
        }
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    @Override
    public IngredientManager getIngredientManager() {
        return ingredientManager;
    }

    @Override
    public JeiHelpers getJeiHelpers() {
        return jeiHelpers;
    }

    @Override
    public IngredientListOverlay getIngredientListOverlay() {
        return ingredientListOverlay;
    }

    /** The stand-in keeps no bookmarks. */
    @Override
    public IBookmarkOverlay getBookmarkOverlay() {
        return new IBookmarkOverlay() {
            @Override
            public <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType) {
                return null;
            }
        };
    }

    public Registration getGuiHandlers() {
        return registration;
    }

    /** Exceptions the plugins threw. */
    public List<Throwable> getErrors() {
        return errors;
    }

    /** The ingredient under the mouse (GUI coordinates): from the ingredient list, else from the GUI handlers. */
    public Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(double mouseX, double mouseY) {
        Optional<IClickableIngredient<?>> cell = ingredientListOverlay.cellAt(mouseX, mouseY).map(c -> c);
        return cell.isPresent() ? cell : registration.getClickableIngredientUnderMouse(Minecraft.getInstance().screen, mouseX, mouseY);
    }
}
