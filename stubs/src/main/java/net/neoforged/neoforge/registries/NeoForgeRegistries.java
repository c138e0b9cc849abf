// Stand-in for NeoForge's NeoForgeRegistries (the game is not available here).
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

/** NeoForge's own registries; they are added to the registry of registries next to the vanilla ones. */
public final class NeoForgeRegistries {
    public static final class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"));

        private Keys() {}
    }

    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = new MappedRegistry<>(Keys.ATTACHMENT_TYPES);

    static {
        ((WritableRegistry) BuiltInRegistries.REGISTRY).register(Keys.ATTACHMENT_TYPES, ATTACHMENT_TYPES);
    }

    /** The registry with this key (NeoForge's or vanilla's), or null when the host has none. */
    public static <T> Registry<T> find(ResourceKey<? extends Registry<T>> key) {
        return BuiltInRegistries.byKey(key);
    }

    private NeoForgeRegistries() {}
}
