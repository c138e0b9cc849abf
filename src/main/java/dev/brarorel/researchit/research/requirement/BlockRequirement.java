/*
 * Counts blocks that match either a list of block ids or one block tag, plus optional
 * state-property filters. It is met once the context reports at least count such blocks, it is
 * never consumed, and it stays in the SUSTAINED phase. The constructor folds the ids, tag and
 * filters into one predicate, which check hands to the context's block counter. For display, tag
 * mode expands the tag through the block registry, so names and icons come from its members.
 */
package dev.brarorel.researchit.research.requirement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementPhase;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.research.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Requires a number of blocks, optionally in a given state. Two modes:
 * specific blocks (block id(s) + optional property filter) or a block tag.
 * Never consumed.
 */
public final class BlockRequirement implements Requirement {

    private final RequirementType type;
    private final List<Block> blocks;
    private final TagKey<Block> tag;           // null when block mode
    /** State property filter, e.g. {"stage": "growing", "age": "3"}. Values match by name, ignoring case. */
    private final Map<String, String> properties;
    private final int count;
    /**
     * Built once per requirement so each check reuses the same matcher instead of rebuilding it.
     */
    private final Predicate<BlockState> predicate;

    public BlockRequirement(RequirementType type, List<Block> blocks, TagKey<Block> tag,
                            Map<String, String> properties, int count) {
        this.type = type;
        this.blocks = blocks;
        this.tag = tag;
        this.properties = properties;
        this.count = count;
        this.predicate = state -> {
            // When a tag is present the block list is not consulted at all, even if parse also
            // collected plain ids alongside the tag.
            boolean match = tag != null ? state.is(tag) : blocks.contains(state.getBlock());
            if (!match) return false;
            for (Map.Entry<String, String> e : properties.entrySet()) {
                // Each filter property is looked up by name on the matched block's own state
                // definition. A block lacking that property fails, so a filter of {"age": "3"}
                // rejects every block without an age property.
                var prop = state.getBlock().getStateDefinition().getProperty(e.getKey());
                if (prop == null) return false;
                String name = valueName(state, prop);
                if (!name.equalsIgnoreCase(e.getValue())) return false;
            }
            return true;
        };
    }

    private static String valueName(BlockState state, Property prop) {
        // Compares against the property's serialized value name, such as "3" for an integer age of
        // 3 or "true" for a boolean.
        return prop.getName(state.getValue(prop));
    }

    public static BlockRequirement parse(RequirementType type, JsonObject json, boolean defaultConsume) {
        List<Block> blocks = new ArrayList<>();
        TagKey<Block> tag = null;

        // `block`/`blocks` accepts a single id or a list of ids (any one of which
        // satisfies the check). A leading '#' switches to tag mode.
        List<String> ids = JsonUtil.stringList(json, json.has("blocks") ? "blocks" : "block");
        // An empty or absent block list is rejected at parse time rather than producing a
        // requirement that could never match.
        if (ids.isEmpty()) throw new JsonParseException("Block requirement needs 'block'");
        for (String id : ids) {
            // Each '#' entry assigns tag, so with several tag entries only the last one remains,
            // and any tag entry puts the whole requirement in tag mode.
            if (id.startsWith("#")) {
                tag = TagKey.create(Registries.BLOCK, JsonUtil.rl(id, "minecraft"));
            } else {
                ResourceLocation rl = JsonUtil.rl(id, "minecraft");
                // An unknown plain block id fails parsing with the offending id in the message.
                blocks.add(BuiltInRegistries.BLOCK.getOptional(rl)
                        .orElseThrow(() -> new JsonParseException("Unknown block '" + id + "'")));
            }
        }

        Map<String, String> props = new LinkedHashMap<>();
        if (json.has("properties")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("properties").entrySet()) {
                // getAsString turns JSON numbers and booleans into text, so {"age": 3} and {"age":
                // "3"} give the same filter.
                props.put(e.getKey(), e.getValue().getAsString());
            }
        }
        // count is clamped to at least 1, so 0 or a negative value in the JSON becomes 1.
        int count = Math.max(1, JsonUtil.getInt(json, "count", 1));
        return new BlockRequirement(type, blocks, tag, props, count);
    }

    @Override public RequirementType type() { return type; }
    @Override public RequirementPhase phase() { return RequirementPhase.SUSTAINED; }
    @Override public boolean consumes() { return false; }

    @Override
    public RequirementStatus check(ResearchContext ctx) {
        // The context does the world scan; this only compares the found total against count.
        return RequirementStatus.of(ctx.countBlocks(predicate), count);
    }

    private List<Block> displayBlocks() {
        // In block mode the parsed list is returned as is.
        if (tag == null) return blocks;
        List<Block> out = new ArrayList<>();
        // getTagOrEmpty yields nothing for a tag with no members, which leaves the list empty and
        // drives the fallbacks in describe and icons.
        for (Holder<Block> h : BuiltInRegistries.BLOCK.getTagOrEmpty(tag)) out.add(h.value());
        return out;
    }

    @Override
    public Component describe() {
        List<Block> list = displayBlocks();
        // With no displayable block the name falls back to the tag id prefixed with "#", or "#?"
        // when there is neither a tag nor a block.
        Component name = list.isEmpty()
                ? Component.literal("#" + (tag != null ? tag.location() : "?"))
                : list.get(0).getName();
        return Component.translatable("researchit.requirement.block", count, name);
    }

    @Override
    public List<ItemStack> icons() {
        List<ItemStack> out = new ArrayList<>();
        for (Block b : displayBlocks()) {
            ItemStack s = new ItemStack(b.asItem());
            // Blocks with no item form give an empty stack and are skipped. Each shown stack
            // carries the required count, e.g. 4 for count 4.
            if (!s.isEmpty()) out.add(s.copyWithCount(count));
        }
        return out;
    }

    @Override
    public List<Component> tooltip() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("researchit.requirement.block.hint").withStyle(ChatFormatting.GRAY));
        // Filters are listed in insertion order, which parse keeps through its LinkedHashMap, each
        // as an indented "key = value" line.
        properties.forEach((k, v) -> lines.add(Component.literal(" " + k + " = " + v).withStyle(ChatFormatting.DARK_GRAY)));
        return lines;
    }
}
