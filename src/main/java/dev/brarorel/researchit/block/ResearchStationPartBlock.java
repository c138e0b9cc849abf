/*
 * Invisible filler block for one of the eight cells around a research station controller. Its part
 * value says which neighbour cell it fills, and its facing picks its slice of the shared
 * multiblock shape. Use, comparator reads and breaking are forwarded to the controller, found by
 * undoing the part offset, but only when that position really holds a ResearchStationBlock. If it
 * does not, the filler passes the interaction on or turns itself into air.
 */
package dev.brarorel.researchit.block;

import com.mojang.serialization.MapCodec;

import dev.brarorel.researchit.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class ResearchStationPartBlock extends Block {
    public static final MapCodec<ResearchStationPartBlock> CODEC =
            simpleCodec(ResearchStationPartBlock::new);
    public static final EnumProperty<StationMultiblock.Part> PART = EnumProperty.create("part", StationMultiblock.Part.class);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public ResearchStationPartBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(PART, StationMultiblock.Part.N).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART, FACING);
    }

    /**
     * Undoes the part offset: an NE filler at (11,64,9) has dx=1 and dz=-1, so its controller is
     * at (10,64,10).
     */
    public static BlockPos controllerPos(BlockState state, BlockPos pos) {
        return state.getValue(PART).controller(pos);
    }

    private static @Nullable BlockState controller(BlockGetter level, BlockState state, BlockPos pos) {
        BlockState c = level.getBlockState(controllerPos(state, pos));
        // Null means the computed cell no longer holds a station, for example after the controller
        // was broken, so every caller has a fallback for a missing controller.
        return c.getBlock() instanceof ResearchStationBlock ? c : null;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The outline is the whole station shape moved into this cell's coordinates, so hovering
        // over any filler highlights the full station; the collision is clipped to this cell.
        return StationMultiblock.partOutline(state.getValue(FACING), state.getValue(PART));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return StationMultiblock.partCollision(state.getValue(FACING), state.getValue(PART));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Nothing is drawn for fillers; only the shapes above make the cell clickable and solid.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos c = controllerPos(state, pos);
        BlockState cs = controller(level, state, pos);
        if (cs == null) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // withPosition(c) retargets the hit onto the controller, so its handler sees its own
        // position rather than the filler's.
        return cs.useItemOn(stack, level, player, hand, hit.withPosition(c));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos c = controllerPos(state, pos);
        BlockState cs = controller(level, state, pos);
        if (cs == null) return InteractionResult.PASS;
        return cs.useWithoutItem(level, player, hit.withPosition(c));
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos c = controllerPos(state, pos);
        BlockState cs = controller(level, state, pos);
        if (!level.isClientSide && cs != null) {
            // Drops use the controller's state and position for the tool check, so the harvest
            // rules match breaking the station itself; creative players never get drops.
            boolean drop = !player.isCreative() && player.hasCorrectToolForDrops(cs, level, c);
            level.destroyBlock(c, drop, player);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only on the server, and only when the block changes to a different block, not
        // merely to another state. If playerWillDestroy already broke the controller, the lookup
        // finds no station, so it is not destroyed twice; otherwise it is broken here with drops.
        if (!state.is(newState.getBlock()) && !level.isClientSide) {
            BlockPos c = controllerPos(state, pos);
            if (controller(level, state, pos) != null) level.destroyBlock(c, true);
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Each neighbour update rechecks the controller. A filler whose controller is gone
        // replaces itself with air, and that change updates its neighbours in turn, so leftover
        // fillers clear one another.
        if (controller(level, state, pos) == null) return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, dir, neighbor, level, pos, neighborPos);
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        // Pick-block on any filler yields the station item.
        return new ItemStack(ModItems.RESEARCH_STATION.get());
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        BlockState cs = controller(level, state, pos);
        // Comparators next to a filler read the controller's signal, or 0 when there is no
        // controller.
        return cs != null ? cs.getAnalogOutputSignal(level, controllerPos(state, pos)) : 0;
    }
}
