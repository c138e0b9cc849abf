// Stand-in for NeoForge's BlockCapability (the game is not available here).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A capability of blocks; providers come from {@link RegisterCapabilitiesEvent}, Level.getCapability asks them. */
public final class BlockCapability<T, C> {
    final List<IBlockCapabilityProvider<T, C>> providers = new ArrayList<>();

    private BlockCapability() {}

    public static <T> BlockCapability<T, @Nullable Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        // Ignores the name, so each call makes a new capability; NeoForge keeps one per name.
        return new BlockCapability<>();
    }

    /** The first non-null result of the providers; {@code state} is read from the level when null. */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        BlockState s = state != null ? state : level.getBlockState(pos);
        for (IBlockCapabilityProvider<T, C> p : providers) {
            T found = p.getCapability(level, pos, s, blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }
}
