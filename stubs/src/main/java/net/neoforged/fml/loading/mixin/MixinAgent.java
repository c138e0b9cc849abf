// Stand-in for NeoForge's FML mixin launch plumbing (the game is not available here).
package net.neoforged.fml.loading.mixin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Java agent ({@code -javaagent:researchit-stubs.jar}) that starts Mixin and MixinExtras before
 * the game classes load, adds the mixin configs named under {@code [[mixins]]} in every
 * {@code META-INF/neoforge.mods.toml} on the class path, and hands each loaded class to Mixin's
 * transformer, as NeoForge's loader does.
 */
public final class MixinAgent {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /**
     * Only a config key at the start of a line with its quoted value on that same line is found.
     * Other valid TOML forms, which a TOML parser would read, are missed.
     */
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*[\"']([^\"']+)[\"']");
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "com/llamalad7/mixinextras/",
        "org/objectweb/asm/", "net/neoforged/fml/loading/mixin/", "com/google/", "org/junit/", "org/apache/"
    };
    private static final Set<String> CONFIGS = new LinkedHashSet<>();

    private MixinAgent() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        if (System.getProperty("mixin.service") == null) {
            System.setProperty("mixin.service", StandInMixinService.class.getName());
        }
        MixinBootstrap.init();
        IMixinTransformer transformer = StandInMixinService.transformer(); // MixinExtras hooks into it
        MixinExtrasBootstrap.init();
        for (String config : configsOnClassPath()) {
            Mixins.addConfiguration(config);
            CONFIGS.add(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new Transformer(transformer));
    }

    /** The mixin configs the agent added (empty when the JVM was started without the agent). */
    public static Set<String> configs() {
        return Set.copyOf(CONFIGS);
    }

    /** The {@code config = "..."} values of the {@code [[mixins]]} tables of every mods.toml. */
    static Set<String> configsOnClassPath() throws IOException {
        Set<String> out = new LinkedHashSet<>();
        Enumeration<URL> tomls = ClassLoader.getSystemClassLoader().getResources(MODS_TOML);
        while (tomls.hasMoreElements()) {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                String table = "";
                for (String line; (line = in.readLine()) != null; ) {
                    String t = line.trim();
                    if (t.startsWith("[")) table = t.replaceAll("[\\[\\]\\s]", "");
                    Matcher m = CONFIG.matcher(line);
                    if (table.equals("mixins") && m.find()) out.add(m.group(1));
                }
            }
        }
        return out;
    }

    /** Hands the bytes of every class the application loads to Mixin. */
    private record Transformer(IMixinTransformer mixin) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || redefined != null) return null;
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) return null;
            }
            try {
                String name = className.replace('/', '.');
                return mixin.transformClassBytes(name, name, bytes);
            } catch (Throwable t) {
                // The JVM would drop the error and load the class unchanged; NeoForge crashes instead.
                System.err.println("Mixin failed on " + className + ", stopping like NeoForge would:");
                t.printStackTrace();
                System.err.flush();
                Runtime.getRuntime().halt(1);
                return null;
            }
        }
    }
}
