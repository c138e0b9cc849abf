/*
 * Models a need for some number of items matching one ingredient. parse builds it from JSON, and
 * handlers picks the inventories to search from the source setting. Those inventories feed both
 * check, which sums matching stacks, and consume, which pulls stacks out slot by slot. Each pulled
 * stack is queued on the context for a refund, and a beam is shown from the pedestal it came from.
 */
package dev.brarorel.researchit.research.requirement;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementPhase;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.research.JsonUtil;
import dev.brarorel.researchit.research.ResearchParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Item or tag requirement. Items can come from the station's own inventory, the pedestals, or both.
 * Consumed items are drawn at {@link RequirementPhase#UPFRONT}; catalysts ({@code consume}
 * {@code false}) are only checked.
 */
public final class ItemRequirement implements Requirement {

    private final RequirementType type;
    private final Ingredient ingredient;
    private final int count;
    private final Source source;
    private final boolean consume;

    public ItemRequirement(RequirementType type, Ingredient ingredient, int count, Source source, boolean consume) {
        this.type = type;
        this.ingredient = ingredient;
        this.count = count;
        this.source = source;
        this.consume = consume;
    }

    public static ItemRequirement parse(RequirementType type, JsonObject json, boolean defaultConsume) {
        Ingredient ing;
        // Exactly one of item, ingredient or tag is read, in that order, so JSON with both item
        // and tag uses item. The tag branch strips every '#' and adds one back, so 'c:ingots' and
        // '#c:ingots' both become '#c:ingots'.
        if (json.has("item")) ing = JsonUtil.ingredient(json.get("item"));
        else if (json.has("ingredient")) ing = JsonUtil.ingredient(json.get("ingredient"));
        else if (json.has("tag")) ing = JsonUtil.ingredient(new JsonPrimitive("#" + json.get("tag").getAsString().replace("#", "")));
        else throw new JsonParseException("Item requirement needs 'item', 'tag' or 'ingredient'");
        // A count of 0 or below is raised to 1, so a count of -3 becomes 1.
        int count = Math.max(1, JsonUtil.getInt(json, "count", 1));
        // Source falls back to ANY when the key is absent.
        Source source = ResearchParser.enumOf(Source.class, JsonUtil.string(json, "source", "any"), Source.ANY);
        return new ItemRequirement(type, ing, count, source, JsonUtil.getBool(json, "consume", defaultConsume));
    }

    public Ingredient ingredient() {
        return ingredient;
    }

    public int count() {
        return count;
    }

    @Override
    public RequirementType type() {
        return type;
    }

    /** Consumed items are a one-time upfront draw; catalysts must stay present for the whole run. */
    @Override
    public RequirementPhase phase() {
        return consume ? RequirementPhase.UPFRONT : RequirementPhase.SUSTAINED;
    }

    @Override
    public boolean consumes() {
        return consume;
    }

    /**
     * STATION gives only the station inventory, PEDESTAL only the pedestals, and ANY the station
     * first and then every pedestal in context order. consume relies on this order to map a
     * handler index back to a pedestal position.
     */
    private List<IItemHandler> handlers(ResearchContext ctx) {
        List<IItemHandler> list = new ArrayList<>();
        if (source != Source.PEDESTAL) list.add(ctx.stationInventory());
        if (source != Source.STATION) list.addAll(ctx.pedestals());
        return list;
    }

    @Override
    public RequirementStatus check(ResearchContext ctx) {
        // Counts matching items over every searched slot as a long and reports the total against
        // count; catalysts are checked the same way as consumed items.
        long found = 0;
        for (IItemHandler h : handlers(ctx)) {
            for (int i = 0; i < h.getSlots(); i++) {
                ItemStack s = h.getStackInSlot(i);
                if (!s.isEmpty() && ingredient.test(s)) found += s.getCount();
            }
        }
        return RequirementStatus.of(found, count);
    }

    @Override
    public void consume(ResearchContext ctx) {
        // Draws greedily in handler and slot order until count items are taken. With count 5,
        // three in the station and four on the first pedestal, it takes 3 from the station and 2
        // from that pedestal.
        int remaining = count;
        List<IItemHandler> list = handlers(ctx);
        for (int hi = 0; hi < list.size() && remaining > 0; hi++) {
            IItemHandler h = list.get(hi);
            for (int i = 0; i < h.getSlots() && remaining > 0; i++) {
                ItemStack s = h.getStackInSlot(i);
                if (s.isEmpty() || !ingredient.test(s)) continue;
                // The extraction is real, not simulated, and may return fewer items than asked, so
                // remaining drops only by what was actually taken.
                ItemStack taken = h.extractItem(i, Math.min(remaining, s.getCount()), false);
                if (!taken.isEmpty()) {
                    remaining -= taken.getCount();
                    ctx.refundLater(taken);
                    // Beam from a pedestal we pulled a reagent off. Pedestals are appended after the
                    // station handler, so offset by whether the station handler was included.
                    int pedestalIndex = hi - (source != Source.PEDESTAL ? 1 : 0);
                    // With source ANY, handler 1 is pedestal 0; with PEDESTAL, handler 0 is
                    // pedestal 0. The station handler yields -1 and gets no beam, and the bounds
                    // check also skips handlers with no matching position.
                    if (pedestalIndex >= 0 && pedestalIndex < ctx.pedestalPositions().size())
                        ctx.beam(ctx.pedestalPositions().get(pedestalIndex));
                }
            }
        }
    }

    @Override
    public Component describe() {
        ItemStack[] items = ingredient.getItems();
        // Names only the first candidate item, giving '3x ' plus that item's name, or '?' when the
        // ingredient lists no items.
        Component name = items.length > 0 ? items[0].getHoverName() : Component.literal("?");
        return Component.literal(count + "x ").append(name);
    }

    @Override
    public List<ItemStack> icons() {
        List<ItemStack> out = new ArrayList<>();
        // Each candidate is copied with the required count so every icon shows the quantity.
        for (ItemStack s : ingredient.getItems()) out.add(s.copyWithCount(count));
        return out;
    }

    @Override
    public List<Component> tooltip() {
        List<Component> lines = new ArrayList<>();
        ItemStack[] items = ingredient.getItems();
        // The any-of line appears only with more than one candidate. The source line always
        // appears, keyed by the lowercased enum name, and the catalyst line appears only when
        // nothing is consumed.
        if (items.length > 1)
            lines.add(Component.translatable("researchit.requirement.item.any_of", items.length).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("researchit.requirement.item.source." + source.name().toLowerCase(Locale.ROOT))
                .withStyle(ChatFormatting.DARK_GRAY));
        if (!consume) lines.add(Component.translatable("researchit.requirement.catalyst").withStyle(ChatFormatting.AQUA));
        return lines;
    }

    public enum Source { STATION, PEDESTAL, ANY }
}
