/*
 * Controls a 3x3 multiblock from its centre block. Placement is allowed only when
 * StationMultiblock.canPlace agrees. Once placed, the server fills each StationMultiblock.Part
 * position with a part block that carries that part and the controller's facing. When the
 * controller is replaced by a different block, it drops its entity's contents and removes only the
 * parts that point back to this position. Clicks send fluid containers to the entity's tank and
 * otherwise open the entity's menu. The comparator output reflects research progress, and the
 * ticker sends client and server to separate static methods on the entity.
 */
package dev.brarorel.researchit.block;

import com.mojang.serialization.MapCodec;

import dev.brarorel.researchit.registry.ModBlockEntities;
import dev.brarorel.researchit.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.fluids.FluidUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Controller of the 3x3 research station. Placing it sets the eight {@link ResearchStationPartBlock}s
 * around it; removing it takes them away and drops the station's contents.
 */
public class ResearchStationBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<ResearchStationBlock> CODEC = simpleCodec(ResearchStationBlock::new);
    /**
     * Both properties must be registered in createBlockStateDefinition, or setValue on them fails.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ResearchStationBlock(BlockBehaviour.Properties props) {
        super(props);
        // A new station faces north and starts inactive until a state with ACTIVE set to true is
        // written.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    // --- multiblock -------------------------------------------------------------------------

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Returning null makes the game refuse the placement, so no controller or parts are
        // placed.
        if (!StationMultiblock.canPlace(ctx.getLevel(), ctx.getClickedPos(), ctx)) return null;
        // The front faces the player who places it. Example: a player looking north gets a station
        // with FACING south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Parts are placed only on the server. UPDATE_ALL then sends them to clients, so the
        // client never places them itself.
        if (level.isClientSide) return;
        for (StationMultiblock.Part p : StationMultiblock.Part.values()) {
            // Each position is overwritten without another check, relying on the canPlace check in
            // getStateForPlacement. The parts copy FACING so they line up with the controller.
            level.setBlock(p.at(pos), ModBlocks.RESEARCH_STATION_PART.get().defaultBlockState()
                    .setValue(ResearchStationPartBlock.PART, p)
                    .setValue(ResearchStationPartBlock.FACING, state.getValue(FACING)), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // State-only changes, such as toggling ACTIVE or FACING, keep the same block and must not
        // tear the structure down.
        if (!state.is(newState.getBlock())) {
            // Contents are dropped before the parts are removed and before super.onRemove removes
            // the block entity.
            if (level.getBlockEntity(pos) instanceof ResearchStationBlockEntity be) be.dropContents();
            for (BlockPos p : StationMultiblock.partPositions(pos)) {
                BlockState ps = level.getBlockState(p);
                // A part is removed only if its stored controller position is this one. This
                // leaves parts that belong to a neighbouring station alone.
                if (ps.is(ModBlocks.RESEARCH_STATION_PART.get())
                        && ResearchStationPartBlock.controllerPos(ps, p).equals(pos)) {
                    level.removeBlock(p, false);
                }
            }
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The selection outline and the collision box come from separate StationMultiblock shapes,
        // each turned to the current facing.
        return StationMultiblock.outline(state.getValue(FACING));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return StationMultiblock.centerCollision(state.getValue(FACING));
    }

    // --- interaction ------------------------------------------------------------------------

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Buckets and other fluid containers are emptied into the tank.
        if (level.getBlockEntity(pos) instanceof ResearchStationBlockEntity be
                && FluidUtil.interactWithFluidHandler(player, hand, be.getTank())) {
            // SUCCESS is returned only when a fluid transfer happened. Any other held item falls
            // through to useWithoutItem, so it opens the menu as well.
            return ItemInteractionResult.SUCCESS;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success so the arm swings. The server opens the menu.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof ResearchStationBlockEntity be && player instanceof ServerPlayer sp) {
            // The position is written as extra data for the open-menu packet, so the client side
            // can read it back from this buffer.
            sp.openMenu(be, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        BlockEntity be = level.getBlockEntity(pos);
        // Block events for this position are passed to the entity. Without an entity, the event is
        // not handled.
        return be != null && be.triggerEvent(id, param);
    }

    /** Comparator output: the running research's progress, 0 while idle. */
    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // While active, the output is in the range 1 to 15, so a run that has just started (output
        // 1) still differs from idle (output 0). Example: progress 0.5 gives 1 + round(7) = 8.
        return level.getBlockEntity(pos) instanceof ResearchStationBlockEntity be && be.isActive()
                ? 1 + Math.round(be.getProgressFraction() * 14) : 0;
    }

    // --- block entity -----------------------------------------------------------------------

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ResearchStationBlockEntity(pos, state);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Both sides tick this entity, but the client and the server run different static methods.
        if (type != ModBlockEntities.RESEARCH_STATION.get()) return null;
        BlockEntityTicker<ResearchStationBlockEntity> ticker = level.isClientSide
                ? ResearchStationBlockEntity::clientTick : ResearchStationBlockEntity::serverTick;
        return (BlockEntityTicker<T>) ticker;
    }
}
