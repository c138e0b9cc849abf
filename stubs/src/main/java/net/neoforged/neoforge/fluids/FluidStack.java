// Stand-in for NeoForge's FluidStack (the game is not available here).
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** An amount (mB) of one fluid; copies are made with {@link #copyWithAmount}. */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    /** Writes the amount, then the fluid id when not empty. */
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.getAmount());
                if (!stack.isEmpty()) buf.writeResourceLocation(BuiltInRegistries.FLUID.getKey(stack.getFluid()));
            },
            buf -> {
                int amount = buf.readVarInt();
                return amount <= 0 ? EMPTY : new FluidStack(BuiltInRegistries.FLUID.get(buf.readResourceLocation()), amount);
            });

    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return fluid == null ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean isEmpty() {
        return fluid == null || fluid == Fluids.EMPTY || amount <= 0;
    }

    public FluidStack copy() {
        return copyWithAmount(amount);
    }

    public FluidStack copyWithAmount(int amount) {
        return isEmpty() || amount <= 0 ? EMPTY : new FluidStack(fluid, amount);
    }

    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) {
        // This stub compares only the fluid, unlike NeoForge, which also compares data components.
        return a.getFluid() == b.getFluid();
    }

    /** Named after the fluid: {@code block.minecraft.water} for vanilla fluids, {@code fluid_type.<ns>.<path>} otherwise. */
    public Component getHoverName() {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(getFluid());
        String prefix = "minecraft".equals(id.getNamespace()) ? "block." : "fluid_type.";
        return Component.translatable(prefix + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    /** Saves as {@code {id: "<fluid>", amount: <mB>}}; the stack must not be empty. */
    public Tag save(HolderLookup.Provider lookupProvider) {
        // This stub saves an empty stack without complaint, whereas NeoForge throws for one.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.FLUID.getKey(getFluid()).toString());
        tag.putInt("amount", getAmount());
        return tag;
    }

    /** Reads what {@link #save} wrote; empty when the fluid is unknown or the amount not positive. */
    public static Optional<FluidStack> parse(HolderLookup.Provider lookupProvider, Tag tag) {
        if (!(tag instanceof CompoundTag c)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        FluidStack stack = new FluidStack(id == null ? null : BuiltInRegistries.FLUID.get(id), c.getInt("amount"));
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack);
    }

    @Override
    public String toString() {
        return getAmount() + " " + BuiltInRegistries.FLUID.getKey(getFluid());
    }
}
