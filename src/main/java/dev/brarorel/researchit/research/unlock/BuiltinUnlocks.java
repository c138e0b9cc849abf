/*
 * Defines the eight built-in unlock kinds a research entry can grant (mod, item, block, recipe,
 * entity, command, dimension and stage) and registers a parser for each under a ResearchIt id.
 * Each kind is a record whose static parse turns a JSON object into its fields, throwing
 * JsonParseException when nothing usable is given or an id is unknown. Once built, collect
 * forwards those fields to a LockCollector, while describe and displayItems build the text and
 * item stacks shown for the unlock. Two shared helpers merge singular and plural keys and apply an
 * optional icon override.
 */
package dev.brarorel.researchit.research.unlock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.api.ResearchItAPI;
import dev.brarorel.researchit.api.unlock.LockCollector;
import dev.brarorel.researchit.api.unlock.Unlock;
import dev.brarorel.researchit.api.unlock.UnlockType;
import dev.brarorel.researchit.research.JsonUtil;
import dev.brarorel.researchit.research.ResearchParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModList;

/** Registers ResearchIt's built-in unlock types. */
public final class BuiltinUnlocks {

    private BuiltinUnlocks() {}

    /**
     * Each id is paired with a parse method reference; all of them share the shape (UnlockType,
     * JsonObject), and the UnlockType they receive is kept in the record as its type component.
     */
    public static void register() {
        ResearchItAPI.registerUnlockType(UnlockType.of(ResearchIt.id("mod"), ModUnlock::parse));
        ResearchItAPI.registerUnlockType(UnlockType.of(ResearchIt.id("item"), ItemUnlock::parse));
        ResearchItAPI.registerUnlockType(UnlockType.of(ResearchIt.id("block"), BlockUnlock::parse));
        ResearchItAPI.registerUnlockType(UnlockType.of(ResearchIt.id("recipe"), RecipeUnlock::parse));
        ResearchItAPI.registerUnlockType(UnlockType.of(ResearchIt.id("entity"), EntityUnlock::parse));
        ResearchItAPI.registerUnlockType(UnlockType.of(ResearchIt.id("command"), CommandUnlock::parse));
        ResearchItAPI.registerUnlockType(UnlockType.of(ResearchIt.id("dimension"), DimensionUnlock::parse));
        ResearchItAPI.registerUnlockType(UnlockType.of(ResearchIt.id("stage"), StageUnlock::parse));
    }

    /** Reads a value that may be written as {@code key} or {@code keys}. */
    private static List<String> listOf(JsonObject json, String plural, String singular) {
        // Both keys may appear at once; plural entries come first, then singular ones, and
        // duplicates are kept rather than merged.
        List<String> list = new ArrayList<>(JsonUtil.stringList(json, plural));
        list.addAll(JsonUtil.stringList(json, singular));
        return list;
    }

    /** An explicit {@code icon} item stack, or {@code def} when none is given or it can't be parsed. */
    private static ItemStack iconOf(JsonObject json, ItemStack def) {
        // A missing key returns the default without parsing, and any RuntimeException from parsing
        // (Gson's JsonParseException is one) also falls back, so a bad icon never fails the whole
        // unlock.
        if (!json.has("icon")) return def;
        try {
            return JsonUtil.itemStack(json.get("icon"));
        } catch (RuntimeException ignored) {
            return def;
        }
    }

    /* ---------------- mod ---------------- */

    public record ModUnlock(UnlockType type, String mod, LockCollector.ModLockOptions options,
                            Set<ResourceLocation> except) implements Unlock {

        /**
         * The mod id is required; except entries are resolved with the mod id as the fallback
         * namespace, so bare names in except are read against that mod.
         */
        static ModUnlock parse(UnlockType type, JsonObject json) {
            String mod = JsonUtil.requireString(json, "mod");
            Set<ResourceLocation> except = new HashSet<>();
            for (String s : JsonUtil.stringList(json, "except")) {
                except.add(JsonUtil.rl(s, mod));
            }

            // Every category flag defaults to true when absent, so a bare {"mod": "x"} locks all
            // five categories; the argument order must match the ModLockOptions constructor.
            var opt = new LockCollector.ModLockOptions(
                    JsonUtil.getBool(json, "items", true),
                    JsonUtil.getBool(json, "blocks", true),
                    JsonUtil.getBool(json, "entities", true),
                    JsonUtil.getBool(json, "recipes", true),
                    JsonUtil.getBool(json, "dimensions", true));
            return new ModUnlock(type, mod, opt, except);
        }

        @Override
        public void collect(LockCollector c) {
            c.mod(mod, options, except);
        }

        @Override
        public Component describe() {
            // Uses the loaded mod's display name, falling back to the raw id when no container
            // with that id is loaded.
            String name = ModList.get().getModContainerById(mod)
                    .map(m -> m.getModInfo().getDisplayName())
                    .orElse(mod);
            return Component.translatable("researchit.unlock.mod", name);
        }

        @Override
        public List<ItemStack> displayItems() {
            List<ItemStack> out = new ArrayList<>();
            // Stacks come only from the item registry, so with items and blocks both off the list
            // is empty even if entities or recipes are locked.
            if (!options.items() && !options.blocks()) return out;
            // Walks the whole item registry on every call, so the cost grows with the number of
            // registered items.
            for (Item item : BuiltInRegistries.ITEM) {
                ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
                // Namespace must equal the mod id exactly, excepted keys are dropped, and air is
                // skipped since its stack is empty.
                if (key.getNamespace().equals(mod) && !except.contains(key) && item != Items.AIR) {
                    out.add(new ItemStack(item));
                }
            }
            return out;
        }
    }

    /* ---------------- item ---------------- */

    /** One or more items and/or item tags, unlocked together. */
    public record ItemUnlock(UnlockType type, List<Item> items, List<TagKey<Item>> tags) implements Unlock {

        /**
         * Strings in items/item that start with "#" become item tags; tags/tag entries are always
         * read as tags.
         */
        static ItemUnlock parse(UnlockType type, JsonObject json) {
            List<Item> items = new ArrayList<>();
            List<TagKey<Item>> tags = new ArrayList<>();
            for (String s : listOf(json, "items", "item")) {
                if (s.startsWith("#")) {
                    tags.add(TagKey.create(Registries.ITEM, JsonUtil.rl(s, "minecraft")));
                } else {
                    items.add(JsonUtil.item(s));
                }
            }
            for (String s : listOf(json, "tags", "tag")) {
                tags.add(TagKey.create(Registries.ITEM, JsonUtil.rl(s, "minecraft")));
            }
            // Fails only when both lists are empty, so a lone tag is enough.
            if (items.isEmpty() && tags.isEmpty()) {
                throw new JsonParseException("Item unlock needs 'items' or 'tag'");
            }
            return new ItemUnlock(type, items, tags);
        }

        @Override
        public void collect(LockCollector c) {
            items.forEach(c::item);
            tags.forEach(c::itemTag);
        }

        @Override
        public Component describe() {
            // Counts distinct resolved items, so a tag with one member shows that item's own name,
            // while an unbound or empty tag with nothing else yields the plural message with 0.
            List<ItemStack> all = displayItems();
            if (all.size() == 1) return all.get(0).getHoverName();
            return Component.translatable("researchit.unlock.items", all.size());
        }

        @Override
        public List<ItemStack> displayItems() {
            // The LinkedHashSet keeps explicit items first in their listed order, then tag
            // members, dropping duplicates; tags are resolved at call time and an unbound tag adds
            // nothing.
            Set<Item> set = new LinkedHashSet<>(items);
            for (TagKey<Item> t : tags) {
                for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(t)) {
                    set.add(h.value());
                }
            }
            List<ItemStack> out = new ArrayList<>();
            for (Item i : set) out.add(new ItemStack(i));
            return out;
        }
    }

    /* ---------------- block ---------------- */

    public record BlockUnlock(UnlockType type, List<Block> blocks, List<TagKey<Block>> tags) implements Unlock {

        /**
         * Unlike items, plain block ids are looked up here, and an unknown id throws
         * JsonParseException naming the string.
         */
        static BlockUnlock parse(UnlockType type, JsonObject json) {
            List<Block> blocks = new ArrayList<>();
            List<TagKey<Block>> tags = new ArrayList<>();
            for (String s : listOf(json, "blocks", "block")) {
                if (s.startsWith("#")) {
                    tags.add(TagKey.create(Registries.BLOCK, JsonUtil.rl(s, "minecraft")));
                } else {
                    blocks.add(BuiltInRegistries.BLOCK.getOptional(JsonUtil.rl(s, "minecraft"))
                            .orElseThrow(() -> new JsonParseException("Unknown block '" + s + "'")));
                }
            }
            for (String s : listOf(json, "tags", "tag")) {
                tags.add(TagKey.create(Registries.BLOCK, JsonUtil.rl(s, "minecraft")));
            }
            // At least one block or block tag is required.
            if (blocks.isEmpty() && tags.isEmpty()) {
                throw new JsonParseException("Block unlock needs 'blocks' or 'tag'");
            }
            return new BlockUnlock(type, blocks, tags);
        }

        @Override
        public void collect(LockCollector c) {
            blocks.forEach(c::block);
            tags.forEach(c::blockTag);
        }

        @Override
        public Component describe() {
            List<ItemStack> all = displayItems();
            if (all.size() == 1) return all.get(0).getHoverName();
            return Component.translatable("researchit.unlock.blocks", all.size());
        }

        @Override
        public List<ItemStack> displayItems() {
            Set<Block> set = new LinkedHashSet<>(blocks);
            for (TagKey<Block> t : tags) {
                for (Holder<Block> h : BuiltInRegistries.BLOCK.getTagOrEmpty(t)) {
                    set.add(h.value());
                }
            }
            List<ItemStack> out = new ArrayList<>();
            // Blocks with no item form give an empty stack and are skipped, so describe's count
            // can be lower than the number of resolved blocks.
            for (Block b : set) {
                ItemStack s = new ItemStack(b.asItem());
                if (!s.isEmpty()) out.add(s);
            }
            return out;
        }
    }

    /* ---------------- recipe ---------------- */

    public record RecipeUnlock(UnlockType type, List<ResourceLocation> recipes, List<String> namespaces,
                               ItemStack icon) implements Unlock {

        /**
         * Recipe ids are only parsed, not looked up, and namespaces stay raw strings.
         */
        static RecipeUnlock parse(UnlockType type, JsonObject json) {
            List<ResourceLocation> recipes = new ArrayList<>();
            for (String s : listOf(json, "recipes", "recipe")) {
                recipes.add(JsonUtil.rl(s, "minecraft"));
            }
            List<String> ns = listOf(json, "namespaces", "namespace");
            if (recipes.isEmpty() && ns.isEmpty()) {
                throw new JsonParseException("Recipe unlock needs 'recipes' or 'namespace'");
            }
            // A crafting table is the default icon unless a parsable icon is given.
            return new RecipeUnlock(type, recipes, ns, iconOf(json, new ItemStack(Items.CRAFTING_TABLE)));
        }

        @Override
        public void collect(LockCollector c) {
            recipes.forEach(c::recipe);
            namespaces.forEach(c::recipeNamespace);
        }

        @Override
        public Component describe() {
            // The single-recipe text is used only when no namespaces are listed; otherwise each
            // namespace counts as one, e.g. 2 recipes plus 1 namespace reports 3.
            if (namespaces.isEmpty() && recipes.size() == 1) {
                return Component.translatable("researchit.unlock.recipe", recipes.get(0).toString());
            }
            return Component.translatable("researchit.unlock.recipes", recipes.size() + namespaces.size());
        }

        @Override
        public List<ItemStack> displayItems() {
            return List.of(icon);
        }
    }

    /* ---------------- entity ---------------- */

    public record EntityUnlock(UnlockType type, List<EntityType<?>> entities,
                               List<TagKey<EntityType<?>>> tags) implements Unlock {

        /**
         * Entity tags are recognised only by a "#" prefix in entities/entity; there is no separate
         * tags key as for items and blocks.
         */
        static EntityUnlock parse(UnlockType type, JsonObject json) {
            List<EntityType<?>> list = new ArrayList<>();
            List<TagKey<EntityType<?>>> tags = new ArrayList<>();
            for (String s : listOf(json, "entities", "entity")) {
                if (s.startsWith("#")) {
                    tags.add(TagKey.create(Registries.ENTITY_TYPE, JsonUtil.rl(s, "minecraft")));
                } else {
                    list.add(BuiltInRegistries.ENTITY_TYPE.getOptional(JsonUtil.rl(s, "minecraft"))
                            .orElseThrow(() -> new JsonParseException("Unknown entity '" + s + "'")));
                }
            }
            if (list.isEmpty() && tags.isEmpty()) {
                throw new JsonParseException("Entity unlock needs 'entities'");
            }
            return new EntityUnlock(type, list, tags);
        }

        @Override
        public void collect(LockCollector c) {
            entities.forEach(c::entity);
            tags.forEach(c::entityTag);
        }

        @Override
        public Component describe() {
            // One entity with no tags is named directly; otherwise each tag counts as one entry,
            // e.g. 2 entities and 1 tag reports 3.
            if (entities.size() == 1 && tags.isEmpty()) {
                return Component.translatable("researchit.unlock.entity", entities.get(0).getDescription());
            }
            return Component.translatable("researchit.unlock.entities", entities.size() + tags.size());
        }

        @Override
        public List<ItemStack> displayItems() {
            List<ItemStack> out = new ArrayList<>();
            // Tags are not expanded here, and entities without a spawn egg are skipped.
            for (EntityType<?> t : entities) {
                SpawnEggItem egg = SpawnEggItem.byId(t);
                if (egg != null) out.add(new ItemStack(egg));
            }
            // The name tag fallback keeps the list non-empty when no listed entity has an egg.
            if (out.isEmpty()) out.add(new ItemStack(Items.NAME_TAG));
            return out;
        }
    }

    /* ---------------- command ---------------- */

    public record CommandUnlock(UnlockType type, List<String> commands, ItemStack icon) implements Unlock {

        static CommandUnlock parse(UnlockType type, JsonObject json) {
            List<String> cmds = new ArrayList<>();
            for (String s : listOf(json, "commands", "command")) {
                // Only one leading slash is stripped, so "/tp" and "tp" are stored alike as "tp",
                // while "//x" becomes "/x".
                cmds.add(s.startsWith("/") ? s.substring(1) : s);
            }
            // At least one command is required.
            if (cmds.isEmpty()) {
                throw new JsonParseException("Command unlock needs 'commands'");
            }
            return new CommandUnlock(type, cmds, iconOf(json, new ItemStack(Items.COMMAND_BLOCK)));
        }

        @Override
        public void collect(LockCollector c) {
            commands.forEach(c::command);
        }

        @Override
        public Component describe() {
            // Slashes are added back for display, e.g. ["tp", "give"] becomes "/tp, /give".
            return Component.translatable("researchit.unlock.command", "/" + String.join(", /", commands));
        }

        @Override
        public List<ItemStack> displayItems() {
            return List.of(icon);
        }
    }

    /* ---------------- dimension ---------------- */

    public record DimensionUnlock(UnlockType type, List<ResourceLocation> dimensions,
                                  ItemStack icon) implements Unlock {

        static DimensionUnlock parse(UnlockType type, JsonObject json) {
            List<ResourceLocation> dims = new ArrayList<>();
            for (String s : listOf(json, "dimensions", "dimension")) {
                dims.add(JsonUtil.rl(s, "minecraft"));
            }
            if (dims.isEmpty()) {
                throw new JsonParseException("Dimension unlock needs 'dimension'");
            }
            // The default icon depends only on the first dimension's path: "the_end" matches "end"
            // first and gives an ender eye, "the_nether" gives obsidian, and anything else a
            // filled map; an explicit icon still overrides it.
            ItemStack def = dims.get(0).getPath().contains("end") ? new ItemStack(Items.ENDER_EYE)
                    : dims.get(0).getPath().contains("nether") ? new ItemStack(Items.OBSIDIAN)
                    : new ItemStack(Items.FILLED_MAP);
            return new DimensionUnlock(type, dims, iconOf(json, def));
        }

        @Override
        public void collect(LockCollector c) {
            dimensions.forEach(c::dimension);
        }

        @Override
        public Component describe() {
            // Only the first dimension is named; the translation key is
            // dimension.<namespace>.<path>, with the prettified path as fallback when no
            // translation exists.
            ResourceLocation d = dimensions.get(0);
            return Component.translatable("researchit.unlock.dimension",
                    Component.translatableWithFallback("dimension." + d.getNamespace() + "." + d.getPath(),
                            ResearchParser.prettify(d.getPath())));
        }

        @Override
        public List<ItemStack> displayItems() {
            return List.of(icon);
        }
    }

    /* ---------------- stage ---------------- */

    public record StageUnlock(UnlockType type, String stage, Component title, ItemStack icon) implements Unlock {

        static StageUnlock parse(UnlockType type, JsonObject json) {
            // The stage name is required; without a title the prettified stage name is used as a
            // literal, and a nether star is the default icon.
            String stage = JsonUtil.requireString(json, "stage");
            return new StageUnlock(type, stage,
                    JsonUtil.component(json, "title", Component.literal(ResearchParser.prettify(stage))),
                    iconOf(json, new ItemStack(Items.NETHER_STAR)));
        }

        @Override
        public void collect(LockCollector c) {
            // Forwards the stage name as the single lock this unlock lifts.
            c.stage(stage);
        }

        @Override
        public Component describe() {
            // Returns the title fixed at parse time, not one built per call.
            return title;
        }

        @Override
        public List<ItemStack> displayItems() {
            return List.of(icon);
        }
    }
}
