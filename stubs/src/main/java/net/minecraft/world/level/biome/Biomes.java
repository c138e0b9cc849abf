// Stand-in for Minecraft's Biomes (the game is not available here).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The keys of the vanilla biomes the levels use, and (stand-in) the biome registry holding them.
 * The registry is added to {@code BuiltInRegistries.REGISTRY} under {@code minecraft:worldgen/biome},
 * so registry access and the tag loader find it.
 */
public final class Biomes {
    /**
     * The game's Biomes holds only keys; its biomes come from a data-driven registry, not one
     * added to BuiltInRegistries.
     */
    public static final MappedRegistry<Biome> REGISTRY = createRegistry();

    public static final ResourceKey<Biome> PLAINS = register("plains");
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes");
    public static final ResourceKey<Biome> THE_END = register("the_end");

    private Biomes() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static MappedRegistry<Biome> createRegistry() {
        Registry<?> existing = BuiltInRegistries.REGISTRY.get(Registries.BIOME.location());
        if (existing != null) return (MappedRegistry<Biome>) existing;
        MappedRegistry<Biome> registry = new MappedRegistry<>(Registries.BIOME);
        ((WritableRegistry) BuiltInRegistries.REGISTRY).register(Registries.BIOME, registry);
        return registry;
    }

    private static ResourceKey<Biome> register(String name) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
        REGISTRY.register(key, new Biome());
        return key;
    }

    /** The registered holder of a biome. */
    public static Holder<Biome> holder(ResourceKey<Biome> key) {
        return REGISTRY.getHolder(key).orElseThrow();
    }
}
