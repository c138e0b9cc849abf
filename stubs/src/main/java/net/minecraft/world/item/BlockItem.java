// Stand-in for Minecraft's BlockItem (the game is not available here).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** The item form of a block: using it on a block places the block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    /**
     * Places the block: the spot must be replaceable and the placement state survive there;
     * NeoForge's EntityPlaceEvent may undo it; then {@code setPlacedBy}, and one item is used
     * up outside creative.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext ctx = new BlockPlaceContext(context);
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        BlockState state = ctx.canPlace() ? block.getStateForPlacement(ctx) : null;
        // Unlike Minecraft, entities standing in the spot do not stop placement, and no place
        // sound is played.
        if (state == null || !state.canSurvive(level, pos)) return InteractionResult.FAIL;
        Player player = ctx.getPlayer();
        BlockState previous = level.getBlockState(pos);
        if (!level.setBlock(pos, state, 11)) return InteractionResult.FAIL;
        if (!level.isClientSide() && player != null) {
            BlockState against = level.getBlockState(pos.relative(ctx.getClickedFace().getOpposite()));
            if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, previous, state, against, player)).isCanceled()) {
                level.setBlock(pos, previous, 3);
                return InteractionResult.FAIL;
            }
        }
        BlockState placed = level.getBlockState(pos);
        if (placed.is(block)) block.setPlacedBy(level, pos, placed, player, ctx.getItemInHand());
        if (player == null || !player.getAbilities().instabuild) ctx.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
