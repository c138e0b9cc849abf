// Stand-in for Minecraft's Bootstrap (the game is not available here).
package net.minecraft.server;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Initialises the vanilla registries once: their holder classes register their entries when loaded. */
public final class Bootstrap {
    private static final Logger LOGGER = LoggerFactory.getLogger("Bootstrap");
    private static final String[] VANILLA = {
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.item.Items",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.inventory.MenuType",
            "net.minecraft.world.item.crafting.RecipeType",
            "net.minecraft.world.level.block.entity.BlockEntityType",
    };

    private static volatile boolean isBootstrapped;

    private Bootstrap() {
    }

    /**
     * Unlike Minecraft's, which also bootstraps the built-in registries, this only loads the
     * listed holder classes and skips absent ones.
     */
    public static synchronized void bootStrap() {
        if (isBootstrapped) {
            return;
        }
        isBootstrapped = true;
        ClassLoader loader = Bootstrap.class.getClassLoader();
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                LOGGER.debug("Vanilla holder {} is not part of this host", name);
            }
        }
    }
}
