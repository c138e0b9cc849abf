/*
 * Checks whether the context's player has completed one advancement, as a condition that never
 * takes anything from them. parse builds the requirement from JSON: an id resolved with
 * "minecraft" as the fallback namespace, an optional title that defaults to the prettified id
 * path, and an optional icon that defaults to a golden apple. check looks the id up in the
 * server's advancement list and then in the player's progress. describe and icons only read the
 * stored title and icon.
 */
package dev.brarorel.researchit.research.requirement;

import com.google.gson.JsonObject;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementPhase;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.research.JsonUtil;
import dev.brarorel.researchit.research.ResearchParser;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Met once an advancement is earned. Never consumes the advancement.
 * The advancement id and an optional display {@code title} are taken from
 * the requirement JSON; the status reads the player's advancement state on
 * the server.
 */
public final class AdvancementRequirement implements Requirement {

    private final RequirementType type;
    private final ResourceLocation advancement;
    private final Component title;
    private final ItemStack icon;

    public AdvancementRequirement(RequirementType type, ResourceLocation advancement,
                                  Component title, ItemStack icon) {
        this.type = type;
        this.advancement = advancement;
        this.title = title;
        this.icon = icon;
    }

    public static AdvancementRequirement parse(RequirementType type,
                                               JsonObject json, boolean defaultConsume) {
        // The advancement id is mandatory. The caller's defaultConsume flag is never read, because
        // this requirement cannot consume.
        ResourceLocation id = JsonUtil.rl(JsonUtil.requireString(json, "advancement"), "minecraft");
        // The fallback title is built from the id path alone, so the namespace never appears in
        // it.
        Component title = JsonUtil.component(json, "title",
                Component.literal(ResearchParser.prettify(id.getPath())));
        ItemStack icon = json.has("icon")
                ? JsonUtil.itemStack(json.get("icon")) : new ItemStack(Items.GOLDEN_APPLE);
        return new AdvancementRequirement(type, id, title, icon);
    }

    @Override public RequirementType type() { return type; }

    @Override public RequirementPhase phase() { return RequirementPhase.CONDITION; }

    @Override public boolean consumes() { return false; }

    @Override
    public RequirementStatus check(ResearchContext ctx) {
        ServerPlayer player = ctx.player();
        // Without a player there is no progress to read, so the requirement reports unmet rather
        // than throwing.
        if (player == null) return RequirementStatus.UNMET;
        // An id the server does not know gives a null holder. That counts as not done, and no
        // progress lookup happens for it.
        AdvancementHolder holder = player.server.getAdvancements().get(advancement);
        // getOrStartProgress is reached only when the holder exists, so progress is only looked up
        // or started for a real advancement.
        boolean done = holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
        return RequirementStatus.of(done);
    }

    @Override
    public Component describe() {
        return Component.translatable("researchit.requirement.advancement", title);
    }

    @Override
    public List<ItemStack> icons() {
        return List.of(icon);
    }
}
