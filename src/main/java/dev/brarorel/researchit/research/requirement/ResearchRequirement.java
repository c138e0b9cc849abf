/*
 * Gates a research on the researcher having completed another research, named by id. check asks
 * ResearchProgress through the level's server. describe and icons look the prerequisite up in the
 * server registry first and then in the client one. When neither registry knows the id, they fall
 * back to a prettified path and a fallback icon.
 */
package dev.brarorel.researchit.research.requirement;

import com.google.gson.JsonObject;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementPhase;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.research.JsonUtil;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchParser;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Gate on another research having been completed by the researcher. A pure condition: it consumes
 * nothing.
 */
public final class ResearchRequirement implements Requirement {

    private final RequirementType type;
    private final ResourceLocation research;

    public ResearchRequirement(RequirementType type, ResourceLocation research) {
        this.type = type;
        this.research = research;
    }

    public static ResearchRequirement parse(RequirementType type, JsonObject json, boolean defaultConsume) {
        // Requires a 'research' string and resolves it through JsonUtil.rl with researchit as the
        // namespace argument.
        return new ResearchRequirement(type, JsonUtil.rl(JsonUtil.requireString(json, "research"), "researchit"));
    }

    public ResourceLocation research() {
        return research;
    }

    @Override
    public RequirementType type() {
        return type;
    }

    @Override
    public RequirementPhase phase() {
        return RequirementPhase.CONDITION;
    }

    @Override
    public boolean consumes() {
        return false;
    }

    @Override
    public RequirementStatus check(ResearchContext ctx) {
        // The status is a yes-or-no answer: the prerequisite either is completed for
        // ctx.researcher() or is not.
        return RequirementStatus.of(ResearchProgress.isCompleted(ctx.level().getServer(), ctx.researcher(), research));
    }

    /** Resolve the prerequisite from the server set, falling back to the client set. */
    private Research resolve() {
        Research r = ResearchRegistry.server().get(research);
        if (r == null) r = ResearchRegistry.client().get(research);
        return r;
    }

    @Override
    public Component describe() {
        Research r = resolve();
        // When neither registry knows the id, the text shows the id's path prettified by
        // ResearchParser instead of a title.
        return Component.translatable("researchit.requirement.research",
                r != null ? r.title() : Component.literal(ResearchParser.prettify(research.getPath())));
    }

    @Override
    public List<ItemStack> icons() {
        Research r = resolve();
        // Uses the same lookup as describe; an unknown id gets JsonUtil's fallback icon.
        return List.of(r != null ? r.displayIcon() : JsonUtil.fallbackIcon());
    }
}
