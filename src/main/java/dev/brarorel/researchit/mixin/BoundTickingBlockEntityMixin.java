package dev.brarorel.researchit.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brarorel.researchit.lock.LockContext;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Runs every block entity's tick with that block entity as the {@link LockContext}, so recipe
 * lookups made by machines (from any mod) follow the research of their owner.
 */
@Mixin(targets = "net.minecraft.world.level.chunk.LevelChunk$BoundTickingBlockEntity")
public abstract class BoundTickingBlockEntityMixin {

    /**
     * Wraps the ticker call inside LevelChunk$BoundTickingBlockEntity.tick, which every ticking
     * block entity in a loaded chunk goes through.
     */
    @WrapOperation(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/entity/BlockEntityTicker;tick(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/entity/BlockEntity;)V"))
    private void researchit$tick(BlockEntityTicker<BlockEntity> ticker, Level level, BlockPos pos, BlockState state,
            BlockEntity be, Operation<Void> original) {
        // The tick still goes through original.call, so other wrappers of this call keep running.
        // The block entity is passed to LockContext for the duration of the tick.
        LockContext.withBlockEntity(be, () -> original.call(ticker, level, pos, state, be));
    }
}
