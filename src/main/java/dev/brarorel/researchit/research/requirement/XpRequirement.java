/*
 * Checks, and optionally spends, the player's experience, counted either in whole levels or in raw
 * points. check compares amount with the player's level or with the point total from totalPoints.
 * consume takes the experience away. It then reports to the context the points actually lost,
 * measured through totalPoints before and after.
 */
package dev.brarorel.researchit.research.requirement;

import com.google.gson.JsonObject;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementPhase;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.research.JsonUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Experience cost, in levels ({@code "levels"}) or points ({@code "points"}). Paid upfront;
 * {@code "consume": false} makes it a non-destructive check. Creative players are exempt.
 */
public final class XpRequirement implements Requirement {

    private final RequirementType type;
    private final int amount;
    /**
     * True when amount counts levels, false when it counts points.
     */
    private final boolean levels;
    private final boolean consume;

    public XpRequirement(RequirementType type, int amount, boolean levels, boolean consume) {
        this.type = type;
        this.amount = amount;
        this.levels = levels;
        this.consume = consume;
    }

    public static XpRequirement parse(RequirementType type, JsonObject json, boolean defaultConsume) {
        boolean consume = JsonUtil.getBool(json, "consume", defaultConsume);
        // A 'points' key wins and counts points. Otherwise 'levels' is read, falling back to
        // 'amount' and then to 1, and either value is raised to at least 1.
        if (json.has("points"))
            return new XpRequirement(type, Math.max(1, JsonUtil.getInt(json, "points", 1)), false, consume);
        return new XpRequirement(type, Math.max(1, JsonUtil.getInt(json, "levels",
                JsonUtil.getInt(json, "amount", 1))), true, consume);
    }

    @Override
    public RequirementType type() {
        return type;
    }

    @Override
    public RequirementPhase phase() {
        return consume ? RequirementPhase.UPFRONT : RequirementPhase.CONDITION;
    }

    @Override
    public boolean consumes() {
        return consume;
    }

    @Override
    public RequirementStatus check(ResearchContext ctx) {
        ServerPlayer p = ctx.player();
        // With no player in the context, the requirement reports zero held against amount.
        if (p == null) return RequirementStatus.of(0, amount);
        if (p.getAbilities().instabuild) return RequirementStatus.of(amount, amount);   // creative is free
        long have = levels ? p.experienceLevel : totalPoints(p);
        return RequirementStatus.of(have, amount);
    }

    @Override
    public void consume(ResearchContext ctx) {
        ServerPlayer p = ctx.player();
        // With no player, or in creative mode, experience is left untouched, which matches check
        // treating creative as fully met.
        if (p == null || p.getAbilities().instabuild) return;
        // The refund is counted in points even for level costs, because a level is worth more
        // points the higher it is. Going from level 20 to 19 with no progress removes 550 - 493 =
        // 57 points.
        int before = totalPoints(p);
        if (levels) p.giveExperienceLevels(-amount);
        else p.giveExperiencePoints(-amount);
        ctx.refundLaterXp(Math.max(0, before - totalPoints(p)));   // points actually removed, kept for a refund
    }

    /** Total XP points for the player's current level + progress (vanilla level-curve formula). */
    public static int totalPoints(ServerPlayer p) {
        int level = p.experienceLevel;
        int points;
        // Level 10 gives 100 + 60 = 160 points, level 20 gives 1000 - 810 + 360 = 550, and level
        // 40 gives 7200 - 6500 + 2220 = 2920. The fraction of the current level is added on top.
        if (level <= 16) points = level * level + 6 * level;
        else if (level <= 31) points = (int) (2.5 * level * level - 40.5 * level + 360);
        else points = (int) (4.5 * level * level - 162.5 * level + 2220);
        return points + Math.round(p.experienceProgress * p.getXpNeededForNextLevel());
    }

    @Override
    public Component describe() {
        return levels
                ? Component.translatable("researchit.requirement.xp.levels", amount)
                : Component.translatable("researchit.requirement.xp.points", amount);
    }

    @Override
    public List<ItemStack> icons() {
        return List.of(new ItemStack(Items.EXPERIENCE_BOTTLE));
    }

    @Override
    public List<Component> tooltip() {
        return List.of(Component.translatable("researchit.requirement.xp.hint").withStyle(ChatFormatting.GRAY));
    }
}
