package dev.brarorel.researchit.research.requirement;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dev.brarorel.researchit.api.ResearchItAPI;
import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementPhase;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.api.requirement.ResearchResource;
import dev.brarorel.researchit.research.JsonUtil;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Draws on a pluggable {@link ResearchResource}, resolved by id through {@link ResearchItAPI}.
 *
 * <p>How it is paid is decided by {@link Mode}:</p>
 * <ul>
 *   <li>{@link Mode#UPFRONT}: the full amount must be available and is drained once.</li>
 *   <li>{@link Mode#SUSTAINED}: the full amount must be available; it is not consumed up front.</li>
 *   <li>{@link Mode#CONTINUOUS}: any stored amount is enough to start; the cost is drained per tick
 *       over the run.</li>
 * </ul>
 */
public final class ResourceRequirement implements Requirement {

    public enum Mode { CONTINUOUS, UPFRONT, SUSTAINED }

    private final RequirementType type;
    private final ResourceLocation resourceId;
    private final ResearchResource resource;
    private final long amount;
    private final Mode mode;

    public ResourceRequirement(RequirementType type, ResourceLocation resourceId, ResearchResource resource,
                               long amount, Mode mode) {
        this.type = type;
        this.resourceId = resourceId;
        this.resource = resource;
        this.amount = amount;
        this.mode = mode;
    }

    /**
     * @param forcedResource the resource id implied by this requirement's type, or null when the JSON
     *                       names one via {@code "resource"}.
     * @param defaultMode    the mode used when the JSON gives no {@code "mode"}.
     */
    public static ResourceRequirement parse(RequirementType type, JsonObject json, ResourceLocation forcedResource,
                                            Mode defaultMode) {
        ResourceLocation id = forcedResource != null ? forcedResource
                : JsonUtil.rl(JsonUtil.requireString(json, "resource"), "researchit");
        ResearchResource res = ResearchItAPI.getResource(id);
        // An unknown resource id fails parsing, and the message lists the registered resources.
        if (res == null)
            throw new JsonParseException("Unknown research resource '" + id + "'. Known: " + ResearchItAPI.resources());
        // The amount is clamped to at least 1.
        long amount = Math.max(1, JsonUtil.getLong(json, "amount", 1));
        // Mode names are case-insensitive. A name that is not a Mode makes valueOf throw
        // IllegalArgumentException.
        Mode mode = Mode.valueOf(JsonUtil.string(json, "mode", defaultMode.name()).toUpperCase(Locale.ROOT));
        return new ResourceRequirement(type, id, res, amount, mode);
    }

    public ResourceLocation resourceId() {
        return resourceId;
    }

    public ResearchResource resource() {
        return resource;
    }

    public long amount() {
        return amount;
    }

    public Mode mode() {
        return mode;
    }

    @Override
    public RequirementType type() {
        return type;
    }

    /** Each mode maps to the phase of the same name. */
    @Override
    public RequirementPhase phase() {
        return switch (mode) {
            case CONTINUOUS -> RequirementPhase.CONTINUOUS;
            case UPFRONT -> RequirementPhase.UPFRONT;
            case SUSTAINED -> RequirementPhase.SUSTAINED;
        };
    }

    /** Sustained resources are only held; upfront and continuous ones are consumed. */
    @Override
    public boolean consumes() {
        return mode != Mode.SUSTAINED;
    }

    /** Per-tick share of the total, spread over the whole run and rounded up (at least 1). */
    private static long perTick(long amount, int totalTicks) {
        // This is ceiling division. For example, 100 over 30 ticks gives (100+29)/30 = 4 per tick.
        // The floor of 1 means 5 over 100 ticks draws 1 each tick, 100 in total.
        return Math.max(1, (amount + totalTicks - 1) / Math.max(1, totalTicks));
    }

    /**
     * Continuous readiness is soft: anything &gt; 0 available is enough to start. The other modes
     * need the full {@code amount} available.
     */
    @Override
    public RequirementStatus check(ResearchContext ctx) {
        long available = resource.available(ctx);
        if (mode == Mode.CONTINUOUS) {
            // Any positive amount marks this ready. Progress is capped at amount so the display
            // never shows more than the total.
            return new RequirementStatus(available > 0, Math.min(available, amount), amount);
        }
        return RequirementStatus.of(available, amount);
    }

    @Override
    public void consume(ResearchContext ctx) {
        // Only the one-time UPFRONT cost is drained wholesale.
        if (mode == Mode.UPFRONT) resource.extract(ctx, amount, false);
    }

    /** Draws this tick's share of the total; fails without drawing if not enough is available. */
    @Override
    public boolean tick(ResearchContext ctx, int totalTicks) {
        long need = perTick(amount, totalTicks);
        // Simulating first means a short supply draws nothing at all, rather than a partial share.
        if (resource.extract(ctx, need, true) < need) return false;
        resource.extract(ctx, need, false);
        return true;
    }

    @Override
    public Component describe() {
        return resource.format(amount);
    }

    @Override
    public List<ItemStack> icons() {
        return List.of(resource.icon());
    }

    @Override
    public List<Component> tooltip() {
        return List.of(Component.translatable("researchit.requirement.resource.mode."
                + mode.name().toLowerCase(Locale.ROOT)).withStyle(ChatFormatting.GRAY));
    }
}
