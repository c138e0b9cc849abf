// Stand-in for NeoForge's RegisterCapabilitiesEvent (the game is not available here).
package net.neoforged.neoforge.capabilities;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;

/** Fired on the mod buses so mods attach capability providers to blocks, block entities and items. */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /** Starts with NeoForge's own providers: every plain {@link BucketItem} (empty or filled) handles fluids. */
    public RegisterCapabilitiesEvent() {
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.getClass() == BucketItem.class) {
                registerItem(Capabilities.FluidHandler.ITEM, (stack, ctx) -> new FluidBucketWrapper(stack), item);
            }
        }
    }

    /**
     * An empty blocks array here registers a provider that never matches, whereas NeoForge rejects
     * it with an IllegalArgumentException.
     */
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        List<Block> list = List.of(blocks);
        capability.providers.add((level, pos, state, be, context) ->
                list.contains(state.getBlock()) ? provider.getCapability(level, pos, state, be, context) : null);
    }

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        capability.providers.add((level, pos, state, be, context) -> {
            BlockEntity found = be != null ? be : level.getBlockEntity(pos);
            return found != null && !found.isRemoved() && found.getType() == blockEntityType
                    ? ((ICapabilityProvider<BE, C, T>) provider).getCapability((BE) found, context) : null;
        });
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
        // A second provider for the same item replaces the first in this stub, whereas NeoForge
        // keeps every provider for the item and returns the first non-null result.
        for (ItemLike item : items) capability.providers.put(item.asItem(), provider);
    }
}
