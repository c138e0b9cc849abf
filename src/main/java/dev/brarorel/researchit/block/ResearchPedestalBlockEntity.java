/*
 * Keeps the pedestal's single slot in step between disk, server and clients. Any change to the
 * slot marks the entity dirty and, on the server, sends a block update. That update is built by
 * getUpdatePacket from getUpdateTag, which reuses saveAdditional, so clients receive the same
 * "Inventory" compound that is saved to disk. clientTick only counts ticks.
 */
package dev.brarorel.researchit.block;

import dev.brarorel.researchit.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The pedestal's one-slot inventory, saved with the block and sent to clients for the renderer.
 */
public class ResearchPedestalBlockEntity extends BlockEntity {

    /**
     * Any insert or extract through getInventory() runs onContentsChanged, so this hook is the
     * single place where saving and syncing are triggered.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // level is null until the entity is attached to a world, and clients never push
            // updates back to the server.
            if (level != null && !level.isClientSide) {
                // The old and new states are the same on purpose. The call only asks for a client
                // sync, and UPDATE_CLIENTS makes that sync happen.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    };

    /** Client-side animation clock, read by the renderer. */
    public int clientTicks;

    public ResearchPedestalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RESEARCH_PEDESTAL.get(), pos, state);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, ResearchPedestalBlockEntity be) {
        // The counter counts up without limit and is never saved or synced, so every client keeps
        // its own value.
        be.clientTicks++;
    }

    // --- persistence & sync -----------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // If the key is missing, the inventory keeps its current contents, which for a new entity
        // is an empty slot.
        if (tag.contains("Inventory")) inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Reusing saveAdditional means the update tag always matches the saved format, including
        // any base data written by super.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag, so this packet also carries the
        // inventory.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
