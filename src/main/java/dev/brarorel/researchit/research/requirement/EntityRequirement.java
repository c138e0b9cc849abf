/*
 * Counts live entities in the context that match one entity type or one entity-type tag, and is
 * met when at least count are found. With consume set, which defaults to off regardless of the
 * caller's default, the requirement is an UPFRONT cost. In that case consume removes up to count
 * matching entities and sends a beam to each one's position. Otherwise it is a SUSTAINED presence
 * check. Display helpers expand a tag through the registry to get names and spawn-egg icons.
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

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Requires live entities of a given type or tag. When consumed, living ones
 * are killed and others discarded; consuming is off unless set.
 */
public final class EntityRequirement implements Requirement {

    private final RequirementType type;
    private final EntityType<?> entity;        // null when tag mode
    private final TagKey<EntityType<?>> tag;   // null when entity mode
    private final int count;
    private final boolean consume;

    public EntityRequirement(RequirementType type, EntityType<?> entity, TagKey<EntityType<?>> tag,
                             int count, boolean consume) {
        this.type = type;
        this.entity = entity;
        this.tag = tag;
        this.count = count;
        this.consume = consume;
    }

    public static EntityRequirement parse(RequirementType type, JsonObject json, boolean defaultConsume) {
        String id = JsonUtil.requireString(json, "entity");
        // count is clamped to at least 1.
        int count = Math.max(1, JsonUtil.getInt(json, "count", 1));
        // The consume default is fixed to false here, so the defaultConsume argument is never
        // read.
        boolean consume = JsonUtil.getBool(json, "consume", false);
        // A leading '#' selects tag mode and leaves the entity type null. Otherwise the id must
        // name a registered entity type or parsing fails.
        if (id.startsWith("#")) {
            return new EntityRequirement(type, null,
                    TagKey.create(Registries.ENTITY_TYPE, JsonUtil.rl(id, "minecraft")), count, consume);
        }
        EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getOptional(JsonUtil.rl(id, "minecraft"))
                .orElseThrow(() -> new JsonParseException("Unknown entity '" + id + "'"));
        return new EntityRequirement(type, et, null, count, consume);
    }

    private boolean matches(Entity e) {
        // Dead entities never match, so entities already killed do not count toward later checks.
        if (!e.isAlive()) return false;
        return tag != null ? e.getType().is(tag) : e.getType() == entity;
    }

    @Override public RequirementType type() { return type; }

    @Override public RequirementPhase phase() {
        return consume ? RequirementPhase.UPFRONT : RequirementPhase.SUSTAINED;
    }

    @Override public boolean consumes() { return consume; }

    @Override
    public RequirementStatus check(ResearchContext ctx) {
        // The requirement is met when the size of the matched list reaches count.
        return RequirementStatus.of(
                ctx.entities(Entity.class, this::matches).size(), count);
    }

    @Override
    public void consume(ResearchContext ctx) {
        int left = count;
        // Re-queries the context, so only entities present and alive at consume time are removed.
        for (Entity e : ctx.entities(Entity.class, this::matches)) {
            // Post-decrement lets exactly count entities through. With count 2, the third match
            // hits left == 0 and ends the loop. With fewer matches, only those present are
            // removed.
            if (left-- <= 0) break;
            ctx.beam(e.blockPosition());
            // Living entities go through kill, and any other entity is discarded directly.
            if (e instanceof LivingEntity le) le.kill();
            else e.discard();
        }
    }

    private List<EntityType<?>> types() {
        // In entity mode the single type is wrapped in a one-element list so callers handle both
        // modes alike.
        if (tag == null) return List.of(entity);
        List<EntityType<?>> out = new ArrayList<>();
        for (Holder<EntityType<?>> h : BuiltInRegistries.ENTITY_TYPE.getTagOrEmpty(tag)) out.add(h.value());
        return out;
    }

    @Override
    public Component describe() {
        List<EntityType<?>> t = types();
        // The first tag member names the requirement. A tag with no members shows "?".
        Component name = t.isEmpty() ? Component.literal("?") : t.get(0).getDescription();
        return Component.translatable("researchit.requirement.entity", count, name);
    }

    @Override
    public List<ItemStack> icons() {
        List<ItemStack> out = new ArrayList<>();
        for (EntityType<?> t : types()) {
            var egg = SpawnEggItem.byId(t);
            // Types without a spawn egg fall back to a name tag. Every icon carries the required
            // count.
            out.add(egg != null ? new ItemStack(egg, count) : new ItemStack(Items.NAME_TAG, count));
        }
        return out;
    }

    @Override
    public List<Component> tooltip() {
        // Consumed requirements get a red warning line, and non-consumed ones a grey hint.
        return List.of(Component.translatable(consume
                        ? "researchit.requirement.entity.consumed"
                        : "researchit.requirement.entity.hint")
                .withStyle(consume ? ChatFormatting.RED : ChatFormatting.GRAY));
    }
}
