// Stand-in for Minecraft's Language (the game is not available here).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Translations. The default instance holds every {@code assets/<ns>/lang/en_us.json} found on the
 * classpath (folders and jars).
 */
public abstract class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                l = instance;
            }
        }
        return l;
    }

    public abstract String getOrDefault(String key, String fallback);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    /** A language over a fixed map of translations. */
    public static Language of(Map<String, String> translations) {
        Map<String, String> map = Map.copyOf(translations);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return map.getOrDefault(key, fallback);
            }
        };
    }

    /**
     * Reads the en_us.json of every namespace found on the classpath, and a later file overrides
     * an earlier one for the same key. Minecraft's own default language reads only the game's
     * minecraft en_us file.
     */
    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        for (URL url : findLangFiles()) {
            try (InputStream in = url.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        // Values are kept verbatim. Minecraft's loader also rewrites unsupported
                        // format specifiers such as %d to %s before storing them.
                        map.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception e) {
                LOGGER.warn("Couldn't read language file {}: {}", url, e.toString());
            }
        }
        LOGGER.debug("Loaded {} translations", map.size());
        return of(map);
    }

    /** Every en_us.json under assets/ in the classpath roots. */
    private static Set<URL> findLangFiles() {
        Set<URL> out = new LinkedHashSet<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = Language.class.getClassLoader();
        }
        try {
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                scan(root, out);
            }
        } catch (IOException e) {
            LOGGER.warn("Couldn't list assets: {}", e.toString());
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            Path p = Paths.get(entry);
            try {
                if (Files.isDirectory(p)) {
                    scanDir(p.resolve("assets"), out);
                } else if (Files.isRegularFile(p) && entry.endsWith(".jar")) {
                    scanJar(p.toFile(), out);
                }
            } catch (IOException e) {
                LOGGER.debug("Couldn't scan {}: {}", entry, e.toString());
            }
        }
        return out;
    }

    private static void scan(URL root, Set<URL> out) throws IOException {
        if ("file".equals(root.getProtocol())) {
            try {
                scanDir(Paths.get(root.toURI()), out);
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
        } else if ("jar".equals(root.getProtocol())) {
            URLConnection c = root.openConnection();
            if (c instanceof JarURLConnection jc) {
                jc.setUseCaches(false);
                scanJar(new File(jc.getJarFileURL().getPath()), out);
            }
        }
    }

    private static void scanDir(Path assets, Set<URL> out) throws IOException {
        if (!Files.isDirectory(assets)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : namespaces.toList()) {
                Path file = ns.resolve("lang").resolve("en_us.json");
                if (Files.isRegularFile(file)) {
                    out.add(file.toUri().toURL());
                }
            }
        }
    }

    private static void scanJar(File jar, Set<URL> out) throws IOException {
        if (!jar.isFile()) {
            return;
        }
        try (JarFile jf = new JarFile(jar)) {
            Enumeration<JarEntry> entries = jf.entries();
            while (entries.hasMoreElements()) {
                JarEntry e = entries.nextElement();
                if (LANG_FILE.matcher(e.getName()).matches()) {
                    out.add(new URL("jar:" + jar.toURI().toURL() + "!/" + e.getName()));
                }
            }
        }
    }
}
