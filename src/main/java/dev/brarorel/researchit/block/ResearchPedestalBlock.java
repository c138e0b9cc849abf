/*
 * Stores at most one stack in slot 0 of the block entity's item handler and moves items between
 * that slot and the player. Using the block with an item inserts a copy of the held stack and
 * writes the leftover back to the hand. Using it with an empty hand extracts the whole slot.
 * Replacing the block with another block pops the stored stack into the world. Only on the client
 * is a ticker returned, and it advances the block entity's animation counter.
 */
package dev.brarorel.researchit.block;

import com.mojang.serialization.MapCodec;

import dev.brarorel.researchit.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Holds one kind of item for a nearby research station. Right click with an item puts it on,
 * with an empty hand takes it back; breaking the pedestal drops it.
 */
public class ResearchPedestalBlock extends Block implements EntityBlock {
    public static final MapCodec<ResearchPedestalBlock> CODEC = simpleCodec(ResearchPedestalBlock::new);
    /**
     * Block.box works in sixteenths of a block, so this is a 12x12 footprint inset two pixels on
     * every side and 12 pixels, three quarters of a block, tall.
     */
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 12, 14);

    public ResearchPedestalBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // With no pedestal entity at this position, falling through to the default block
        // interaction leaves the click to empty-hand handling.
        if (!(level.getBlockEntity(pos) instanceof ResearchPedestalBlockEntity be)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The last argument simulates on the client and commits on the server, so both sides
        // compute the same leftover. The held stack itself changes only through setItemInHand
        // below.
        ItemStack rest = be.getInventory().insertItem(0, stack.copy(), level.isClientSide);
        // An unchanged count means nothing fit, so the click passes. Example: the slot holds 60 of
        // the same item and the hand holds 16; 4 fit, the leftover is 12, and the click succeeds.
        if (rest.getCount() == stack.getCount()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Only the server writes the leftover into the hand. Players in instant-build mode keep
        // their full stack, although the item was still inserted.
        if (!level.isClientSide && !player.getAbilities().instabuild) player.setItemInHand(hand, rest);
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof ResearchPedestalBlockEntity be)) return InteractionResult.PASS;
        // Integer.MAX_VALUE empties the whole slot in one step. The client only simulates, so it
        // learns whether anything was there without changing the slot.
        ItemStack out = be.getInventory().extractItem(0, Integer.MAX_VALUE, level.isClientSide);
        if (out.isEmpty()) return InteractionResult.PASS;
        // The server hands the stack to the player. The client returns SUCCESS only so that both
        // sides report the same result.
        if (!level.isClientSide) ItemHandlerHelper.giveItemToPlayer(player, out);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The item is dropped only when the block itself is replaced, not when only its state
        // changes. The slot is read before super.onRemove removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ResearchPedestalBlockEntity be) {
            Block.popResource(level, pos, be.getInventory().getStackInSlot(0));
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ResearchPedestalBlockEntity(pos, state);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The server gets no ticker at all, because the counter is used only for client-side
        // animation.
        if (!level.isClientSide || type != ModBlockEntities.RESEARCH_PEDESTAL.get()) return null;
        BlockEntityTicker<ResearchPedestalBlockEntity> ticker = ResearchPedestalBlockEntity::clientTick;
        // This cast matches because type was compared with the pedestal's block entity type above.
        return (BlockEntityTicker<T>) ticker;
    }
}
