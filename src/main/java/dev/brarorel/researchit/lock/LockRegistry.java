package dev.brarorel.researchit.lock;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.api.unlock.LockCollector;
import dev.brarorel.researchit.api.unlock.Unlock;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The compiled research-lock data: which researches gate each item, block, entity type, recipe,
 * command, dimension and stage. Every {@link Unlock} of every loaded {@link Research} reports its
 * entries to a {@link LockCollector}; namespace and tag rules are expanded at compile time so a
 * lookup is a single map probe.
 *
 * <p>Compilation is lazy: {@link #invalidate()} marks the data stale and the next
 * {@link #compiled()} rebuilds it. The compiled record is replaced wholesale and published through
 * a volatile reference. There is one {@code LockRegistry} for the server and one for the client.
 */
public final class LockRegistry {

    /**
     * Both singletons start dirty with the EMPTY snapshot, so the first compiled() call on each
     * side builds that side's data from its own research registry.
     */
    private static final LockRegistry SERVER = new LockRegistry(false);
    private static final LockRegistry CLIENT = new LockRegistry(true);
    private static final ResourceLocation[] NONE = new ResourceLocation[0];

    private final boolean client;
    /**
     * Starts true so nothing compiles until a caller asks; it is cleared only inside the
     * synchronized block in compiled().
     */
    private volatile boolean dirty = true;
    /** Compiled-snapshot generation; consumers compare it to know when to rebuild derived data. */
    private volatile int version;
    /**
     * Replaced as a whole and never mutated after publication, so readers outside the lock see
     * either the old snapshot or the new one.
     */
    private volatile Compiled compiled = Compiled.EMPTY;

    private LockRegistry(boolean client) {
        this.client = client;
    }

    public static LockRegistry server() {
        return SERVER;
    }

    public static LockRegistry client() {
        return CLIENT;
    }

    /** The registry for the given side flag: true → client, false → server. */
    public static LockRegistry get(boolean clientSide) {
        return clientSide ? CLIENT : SERVER;
    }

    /** Marks the compiled data stale. */
    public void invalidate() {
        dirty = true;
    }

    /** The compiled snapshot's generation; rises whenever the next {@link #compiled()} rebuilds. */
    public int version() {
        compiled(); // force a rebuild if dirty, so a caller diffing versions sees the fresh one
        return version;
    }

    /** The compiled data, rebuilt first if marked stale. */
    public Compiled compiled() {
        // Double-checked: the unsynchronized read keeps the usual clean path lock-free, and the
        // second check stops two threads that both saw dirty from compiling twice.
        if (dirty) {
            synchronized (this) {
                if (dirty) {
                    dirty = false; // an invalidate() during the compile marks it stale again
                    try {
                        compiled = compile(ResearchRegistry.get(client));
                    } catch (Exception e) {
                        ResearchIt.LOGGER.error("Failed to compile research locks", e);
                        // A failed compile leaves nothing locked rather than keeping the previous
                        // data; the version still rises so consumers rebuild against the empty
                        // snapshot.
                        compiled = Compiled.EMPTY;
                    }
                    version++;
                }
            }
        }
        return compiled;
    }

    private static Compiled compile(ResearchRegistry registry) {
        Collector c = new Collector();
        for (Research r : registry.all()) {
            // Must be set before any collect call, because every add() records this research as
            // the gate for the reported key.
            c.current = r.id();
            for (Unlock u : r.unlocks()) {
                try {
                    u.collect(c);
                } catch (Exception e) {
                    // A misbehaving custom Unlock must not break locking for everything else.
                    ResearchIt.LOGGER.error("Unlock {} of research {} failed: {}", u.type(), r.id(), e.getMessage());
                }
            }
        }

        // Identity maps are used because each registry entry is a single instance.
        Map<Item, ResourceLocation[]> items = new IdentityHashMap<>();
        Map<Block, ResourceLocation[]> blocks = new IdentityHashMap<>();
        Map<EntityType<?>, ResourceLocation[]> entities = new IdentityHashMap<>();
        Map<ResourceLocation, List<Item>> itemsByResearch = new HashMap<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR) continue;
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            // A block item also takes rules written against its block, so gating a block gates the
            // item that places it.
            Block block = item instanceof BlockItem bi ? bi.getBlock() : null;

            // Precedence per entry: explicit rules, else tag rules, else namespace rules; levels
            // never merge. An item listed explicitly for research A and tagged for research B is
            // gated by A only.
            Set<ResourceLocation> result = union(c.itemExplicit.get(item),
                    block != null ? c.blockExplicit.get(block) : null);
            if (result == null) result = union(c.itemTagged.get(item),
                    block != null ? c.blockTagged.get(block) : null);
            if (result == null) result = c.modRule(key, true);
            // Null or empty means ungated; such entries get no map slot, so lookups fall back to
            // the shared empty array.
            if (result == null || result.isEmpty()) continue;

            ResourceLocation[] arr = result.toArray(ResourceLocation[]::new);
            items.put(item, arr);
            for (ResourceLocation r : arr) {
                // Reverse index from research to the items it gates; an item gated by two
                // researches appears under both.
                itemsByResearch.computeIfAbsent(r, k -> new ArrayList<>()).add(item);
            }
        }
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block == Blocks.AIR) continue;
            ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
            // asItem() gives AIR for blocks without an item, which is why AIR is tested here
            // rather than null.
            Item item = block.asItem();

            Set<ResourceLocation> result = union(c.blockExplicit.get(block),
                    item != Items.AIR ? c.itemExplicit.get(item) : null);
            if (result == null) result = union(c.blockTagged.get(block),
                    item != Items.AIR ? c.itemTagged.get(item) : null);
            if (result == null) result = c.modRule(key, false);
            if (result == null || result.isEmpty()) continue;

            blocks.put(block, result.toArray(ResourceLocation[]::new));
        }
        // Entity types have no block or item counterpart, so only their own explicit, tag and
        // namespace rules apply.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);

            Set<ResourceLocation> result = c.entityExplicit.get(type);
            if (result == null) result = c.entityTagged.get(type);
            if (result == null) result = c.modEntityRule(key);
            if (result == null || result.isEmpty()) continue;

            entities.put(type, result.toArray(ResourceLocation[]::new));
        }

        // Recipe, command, dimension and stage rules are not expanded over registries; namespace
        // rules for recipes and dimensions stay in their own maps and are combined at lookup.
        return new Compiled(items, blocks, entities, freeze(c.recipes), freeze(c.recipeNamespaces),
                freeze(c.commands), freeze(c.dimensions), freeze(c.dimensionNamespaces), freeze(c.stages),
                itemsByResearch);
    }

    /**
     * Returns one of the inputs itself when the other is null; otherwise a new set with a's order
     * followed by b's new entries, duplicates dropped.
     */
    private static Set<ResourceLocation> union(Set<ResourceLocation> a, Set<ResourceLocation> b) {
        if (a == null) return b;
        if (b == null) return a;
        Set<ResourceLocation> s = new LinkedHashSet<>(a);
        s.addAll(b);
        return s;
    }

    /**
     * Each array keeps its set's insertion order, i.e. the order in which researches reported that
     * key.
     */
    private static <K> Map<K, ResourceLocation[]> freeze(Map<K, Set<ResourceLocation>> in) {
        Map<K, ResourceLocation[]> out = new HashMap<>();
        in.forEach((k, v) -> out.put(k, v.toArray(ResourceLocation[]::new)));
        return out;
    }

    /**
     * Lookups hand out the stored arrays, or the shared NONE, so callers must not write into them.
     */
    public record Compiled(
            Map<Item, ResourceLocation[]> items,
            Map<Block, ResourceLocation[]> blocks,
            Map<EntityType<?>, ResourceLocation[]> entities,
            Map<ResourceLocation, ResourceLocation[]> recipes,
            Map<String, ResourceLocation[]> recipeNamespaces,
            Map<String, ResourceLocation[]> commands,
            Map<ResourceLocation, ResourceLocation[]> dimensions,
            Map<String, ResourceLocation[]> dimensionNamespaces,
            Map<String, ResourceLocation[]> stages,
            Map<ResourceLocation, List<Item>> itemsByResearch) {

        /**
         * Used before the first compile and after a failed one: every lookup comes back empty, so
         * nothing is locked.
         */
        static final Compiled EMPTY = new Compiled(Map.of(), Map.of(), Map.of(), Map.of(), Map.of(),
                Map.of(), Map.of(), Map.of(), Map.of(), Map.of());

        /** The researches gating {@code item} — empty if unlocked. */
        public ResourceLocation[] item(Item item) {
            return items.getOrDefault(item, NONE);
        }

        /** The researches gating {@code block} — empty if unlocked. */
        public ResourceLocation[] block(Block block) {
            return blocks.getOrDefault(block, NONE);
        }

        /** The researches gating {@code type} — empty if unlocked. */
        public ResourceLocation[] entity(EntityType<?> type) {
            return entities.getOrDefault(type, NONE);
        }

        /** An exact-id recipe rule plus any namespace rule for that id's namespace. */
        public ResourceLocation[] recipe(ResourceLocation id) {
            // Unlike dimension(), both rule kinds apply and are concatenated without
            // deduplication: exact [a] and namespace [a, b] give [a, a, b].
            ResourceLocation[] a = recipes.get(id);
            ResourceLocation[] b = recipeNamespaces.get(id.getNamespace());
            if (a == null) return b == null ? NONE : b;
            if (b == null) return a;
            ResourceLocation[] out = new ResourceLocation[a.length + b.length];
            System.arraycopy(a, 0, out, 0, a.length);
            System.arraycopy(b, 0, out, a.length, b.length);
            return out;
        }

        public ResourceLocation[] command(String root) {
            return commands.getOrDefault(root, NONE);
        }

        /** An exact-id dimension rule if present, otherwise any namespace rule for that id's namespace. */
        public ResourceLocation[] dimension(ResourceLocation dim) {
            ResourceLocation[] a = dimensions.get(dim);
            if (a != null) return a;
            return dimensionNamespaces.getOrDefault(dim.getNamespace(), NONE);
        }

        public ResourceLocation[] stage(String stage) {
            return stages.getOrDefault(stage, NONE);
        }

        /** The items gated by {@code research}. */
        public List<Item> itemsLockedBy(ResourceLocation research) {
            return itemsByResearch.getOrDefault(research, List.of());
        }

        /** All items that carry at least one lock. */
        public Collection<Item> lockedItems() {
            // A view over the compiled map's keys, not a copy.
            return items.keySet();
        }
    }

    /**
     * The compile-time sink. Every reported entry is attributed to the research in {@link #current}.
     */
    private static final class Collector implements LockCollector {
        ResourceLocation current;

        final Map<Item, Set<ResourceLocation>> itemExplicit = new IdentityHashMap<>();
        final Map<Item, Set<ResourceLocation>> itemTagged = new IdentityHashMap<>();
        final Map<Block, Set<ResourceLocation>> blockExplicit = new IdentityHashMap<>();
        final Map<Block, Set<ResourceLocation>> blockTagged = new IdentityHashMap<>();
        final Map<EntityType<?>, Set<ResourceLocation>> entityExplicit = new IdentityHashMap<>();
        final Map<EntityType<?>, Set<ResourceLocation>> entityTagged = new IdentityHashMap<>();
        final Map<String, List<ModRule>> modRules = new HashMap<>();
        final Map<ResourceLocation, Set<ResourceLocation>> recipes = new HashMap<>();
        final Map<String, Set<ResourceLocation>> recipeNamespaces = new HashMap<>();
        final Map<String, Set<ResourceLocation>> commands = new HashMap<>();
        final Map<ResourceLocation, Set<ResourceLocation>> dimensions = new HashMap<>();
        final Map<String, Set<ResourceLocation>> dimensionNamespaces = new HashMap<>();
        final Map<String, Set<ResourceLocation>> stages = new HashMap<>();

        private <K> void add(Map<K, Set<ResourceLocation>> map, K key) {
            // The LinkedHashSet collapses repeats of the same research for one key while keeping
            // first-report order.
            map.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(current);
        }

        /** The researches whose namespace rules gate this item or block id, or {@code null}. */
        Set<ResourceLocation> modRule(ResourceLocation key, boolean item) {
            // Null when the namespace has no rule that applies to this kind of id; a non-null
            // result is never empty.
            List<ModRule> rules = modRules.get(key.getNamespace());
            if (rules == null) return null;
            Set<ResourceLocation> out = null;
            for (ModRule r : rules) {
                // A rule skips ids of a kind its options exclude, and the exact ids listed in its
                // except set.
                if ((item ? !r.options.items() : !r.options.blocks()) || r.except.contains(key)) continue;
                if (out == null) out = new LinkedHashSet<>();
                out.add(r.research);
            }
            return out;
        }

        /** The researches whose namespace rules gate this entity type id, or {@code null}. */
        Set<ResourceLocation> modEntityRule(ResourceLocation key) {
            List<ModRule> rules = modRules.get(key.getNamespace());
            if (rules == null) return null;
            Set<ResourceLocation> out = null;
            for (ModRule r : rules) {
                if (!r.options.entities() || r.except.contains(key)) continue;
                if (out == null) out = new LinkedHashSet<>();
                out.add(r.research);
            }
            return out;
        }

        @Override
        public void item(Item item) {
            add(itemExplicit, item);
        }

        @Override
        public void itemTag(TagKey<Item> tag) {
            // Tag members are resolved now, so a tag change takes effect only after invalidate();
            // an unknown or unbound tag adds nothing.
            for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) add(itemTagged, h.value());
        }

        @Override
        public void block(Block block) {
            add(blockExplicit, block);
        }

        @Override
        public void blockTag(TagKey<Block> tag) {
            for (Holder<Block> h : BuiltInRegistries.BLOCK.getTagOrEmpty(tag)) add(blockTagged, h.value());
        }

        @Override
        public void mod(String modId, ModLockOptions options, Set<ResourceLocation> except) {
            // Item, block and entity coverage is decided later by scanning the registries, but
            // recipe and dimension namespace gating is recorded right away.
            modRules.computeIfAbsent(modId, k -> new ArrayList<>()).add(new ModRule(current, options, except));
            if (options.recipes()) add(recipeNamespaces, modId);
            if (options.dimensions()) add(dimensionNamespaces, modId);
        }

        @Override
        public void entity(EntityType<?> type) {
            add(entityExplicit, type);
        }

        @Override
        public void entityTag(TagKey<EntityType<?>> tag) {
            for (Holder<EntityType<?>> h : BuiltInRegistries.ENTITY_TYPE.getTagOrEmpty(tag)) {
                add(entityTagged, h.value());
            }
        }

        @Override
        public void recipe(ResourceLocation recipeId) {
            add(recipes, recipeId);
        }

        @Override
        public void recipeNamespace(String namespace) {
            add(recipeNamespaces, namespace);
        }

        @Override
        public void command(String rootLiteral) {
            add(commands, rootLiteral);
        }

        @Override
        public void dimension(ResourceLocation dimension) {
            add(dimensions, dimension);
        }

        @Override
        public void stage(String key) {
            add(stages, key);
        }

        private record ModRule(ResourceLocation research, ModLockOptions options, Set<ResourceLocation> except) {}
    }
}
