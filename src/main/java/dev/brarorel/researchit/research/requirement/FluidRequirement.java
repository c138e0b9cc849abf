/*
 * Requires an amount in mB of a fluid matching an ingredient across the context's fluid handlers.
 * check sums the matching tank contents. When consume is set, the requirement is UPFRONT, and
 * consume drains tanks in order until the amount is taken, passing each drained stack to the
 * context's refundLater. Without consume it is SUSTAINED and its tooltip marks it as a catalyst.
 * describe, icons and fluidIcon take their display from the ingredient's listed stacks.
 */
package dev.brarorel.researchit.research.requirement;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementPhase;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.research.JsonUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;

/** Consumes (or requires) a fluid amount from the context's fluid sources. */
public final class FluidRequirement implements Requirement {

    private final RequirementType type;
    private final FluidIngredient fluid;
    private final int amount;
    private final boolean consume;

    public FluidRequirement(RequirementType type, FluidIngredient fluid, int amount, boolean consume) {
        this.type = type;
        this.fluid = fluid;
        this.amount = amount;
        this.consume = consume;
    }

    public static FluidRequirement parse(RequirementType type, JsonObject json, boolean defaultConsume) {
        FluidIngredient ing;
        // "fluid" takes precedence when both keys are present, and one of the two is mandatory.
        if (json.has("fluid")) ing = JsonUtil.fluidIngredient(json.get("fluid"));
        else if (json.has("ingredient")) ing = JsonUtil.fluidIngredient(json.get("ingredient"));
        else throw new JsonParseException("Fluid requirement needs 'fluid'");
        // Defaults to 1000 mB and is clamped to at least 1.
        int amount = Math.max(1, JsonUtil.getInt(json, "amount", 1000));
        // Unlike the entity requirement, consume falls back to the caller's defaultConsume.
        return new FluidRequirement(type, ing, amount, JsonUtil.getBool(json, "consume", defaultConsume));
    }

    public FluidIngredient fluid() { return fluid; }
    public int amount() { return amount; }

    @Override public RequirementType type() { return type; }

    @Override public RequirementPhase phase() {
        return consume ? RequirementPhase.UPFRONT : RequirementPhase.SUSTAINED;
    }

    @Override public boolean consumes() { return consume; }

    @Override
    public RequirementStatus check(ResearchContext ctx) {
        long found = 0;
        for (IFluidHandler h : ctx.fluidSources()) {
            for (int t = 0; t < h.getTanks(); t++) {
                FluidStack f = h.getFluidInTank(t);
                // Sums across every tank of every handler in a long, so split storage counts
                // together, e.g. 600 in one tank plus 600 in another meets 1000.
                if (!f.isEmpty() && fluid.test(f)) found += f.getAmount();
            }
        }
        return RequirementStatus.of(found, amount);
    }

    @Override
    public void consume(ResearchContext ctx) {
        int remaining = amount;
        for (IFluidHandler h : ctx.fluidSources()) {
            if (remaining <= 0) break;
            // The inner loop also checks remaining, so draining stops mid-handler once the amount
            // is covered.
            for (int t = 0; t < h.getTanks() && remaining > 0; t++) {
                FluidStack f = h.getFluidInTank(t);
                if (f.isEmpty() || !fluid.test(f)) continue;
                // Drains at most the smaller of what is still needed and what the tank holds. With
                // 1500 needed and a tank of 1000, this tank gives 1000 and the next tank is asked
                // for 500.
                FluidStack drained = h.drain(f.copyWithAmount(Math.min(remaining, f.getAmount())),
                        IFluidHandler.FluidAction.EXECUTE);
                if (!drained.isEmpty()) {
                    // remaining drops by what the handler actually drained, which may be less than
                    // requested.
                    remaining -= drained.getAmount();
                    // Every non-empty drained stack is handed to the context's refundLater.
                    ctx.refundLater(drained);
                }
            }
        }
    }

    @Override
    public Component describe() {
        FluidStack[] stacks = fluid.getStacks();
        Component name = stacks.length > 0 ? stacks[0].getHoverName() : Component.literal("?");
        // Produces text such as "1,000 mB " followed by the first listed fluid's name, or "?" when
        // the ingredient lists no stacks.
        return Component.literal(NumberFormat.getIntegerInstance().format(amount) + " mB ").append(name);
    }

    @Override
    public List<ItemStack> icons() {
        List<ItemStack> out = new ArrayList<>();
        for (FluidStack f : fluid.getStacks()) {
            // Fluids without a bucket item give an empty stack and are skipped.
            var bucket = new ItemStack(f.getFluid().getBucket());
            if (!bucket.isEmpty()) out.add(bucket);
        }
        return out;
    }

    @Override
    public FluidStack fluidIcon() {
        FluidStack[] stacks = fluid.getStacks();
        // The icon stack is resized to the required amount. An ingredient with no stacks yields
        // FluidStack.EMPTY.
        return stacks.length > 0 ? stacks[0].copyWithAmount(amount) : FluidStack.EMPTY;
    }

    @Override
    public List<Component> tooltip() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("researchit.requirement.fluid.source")
                .withStyle(ChatFormatting.DARK_GRAY));
        // The catalyst line appears only when the fluid is not consumed.
        if (!consume) {
            lines.add(Component.translatable("researchit.requirement.catalyst")
                    .withStyle(ChatFormatting.AQUA));
        }
        return lines;
    }
}
