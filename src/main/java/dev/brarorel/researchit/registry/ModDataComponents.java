/*
 * Registers a single item data component that holds a research id as a ResourceLocation. Marking
 * it persistent saves the id with the stack via ResourceLocation.CODEC. Marking it
 * network-synchronized sends the id to clients via the stream codec, so server and client read the
 * same id from a stack.
 */
package dev.brarorel.researchit.registry;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {

    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "researchit");

    /** A research id stored on an ItemStack. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> RESEARCH =
            COMPONENTS.registerComponentType("research", b -> b
                    .persistent(ResourceLocation.CODEC)
                    .networkSynchronized(ResourceLocation.STREAM_CODEC));

    private ModDataComponents() {}
}
