/*
 * Holds one immutable research entry built by ResearchParser. It carries display text and icon,
 * category and dependency ids, duration, scope, visibility and frame, requirement and unlock
 * objects, an optional graph position, rewards, and the raw JSON it came from. List inputs are
 * copied on construction, so accessors hand out unmodifiable lists. The only mutable state is a
 * lazily built list of unlocked display items: unlockedItems fills it, displayIcon reads it
 * through unlockedItems, and invalidateCaches resets it. sameUnlocks compares two entries by their
 * raw JSON rather than by their parsed objects.
 */
package dev.brarorel.researchit.research;

import com.google.gson.JsonObject;

import dev.brarorel.researchit.api.ResearchScope;
import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.unlock.Unlock;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * One research entry parsed from JSON.
 * <p>The raw JSON object is retained alongside the parsed, typed fields.
 */
public final class Research {

    public enum Visibility {VISIBLE, DISCOVERABLE, HIDDEN}

    public enum Frame {NORMAL, MAJOR, MILESTONE}

    private final ResourceLocation id;
    private final Component title;
    private final Component description;
    private final ItemStack icon;
    private final ResourceLocation category;
    private final List<ResourceLocation> dependencies;
    private final int timeTicks;
    private final ResearchScope scope;
    private final Visibility visibility;
    private final Frame frame;
    private final List<Requirement> requirements;
    private final List<Unlock> unlocks;
    /**
     * Graph coordinates. Both are null when the JSON had no position object; otherwise
     * ResearchParser sets both together.
     */
    private final @Nullable Float x;
    private final @Nullable Float y;
    private final int sortOrder;

    private final List<ItemStack> rewardItems;
    private final List<String> rewardCommands;
    private final int rewardXp;

    /**
     * Raw source object. ResearchParser rewrites its scope property to the canonical name before
     * construction, and sameUnlocks reads its unlocks array.
     */
    private final JsonObject json;

    /**
     * Built lazily by unlockedItems and reset to null by invalidateCaches; null means not yet
     * computed.
     */
    private List<ItemStack> unlockDisplayCache;

    public Research(ResourceLocation id, Component title, Component description, ItemStack icon,
            ResourceLocation category, List<ResourceLocation> dependencies, int timeTicks,
            ResearchScope scope, Visibility visibility, Frame frame, List<Requirement> requirements,
            List<Unlock> unlocks, @Nullable Float x, @Nullable Float y, int sortOrder,
            List<ItemStack> rewardItems, List<String> rewardCommands, int rewardXp, JsonObject json) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.category = category;
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's lists do not
        // reach this entry. It also rejects null elements with a NullPointerException.
        this.dependencies = List.copyOf(dependencies);
        this.timeTicks = timeTicks;
        this.scope = scope;
        this.visibility = visibility;
        this.frame = frame;
        this.requirements = List.copyOf(requirements);
        this.unlocks = List.copyOf(unlocks);
        this.x = x;
        this.y = y;
        this.sortOrder = sortOrder;
        this.rewardItems = List.copyOf(rewardItems);
        this.rewardCommands = List.copyOf(rewardCommands);
        this.rewardXp = rewardXp;
        this.json = json;
    }

    public ResourceLocation id() {
        return id;
    }

    public Component title() {
        return title;
    }

    public Component description() {
        return description;
    }

    public ItemStack icon() {
        return icon;
    }

    public ResourceLocation category() {
        return category;
    }

    public List<ResourceLocation> dependencies() {
        return dependencies;
    }

    public int timeTicks() {
        return timeTicks;
    }

    public ResearchScope scope() {
        return scope;
    }

    public Visibility visibility() {
        return visibility;
    }

    public Frame frame() {
        return frame;
    }

    public List<Requirement> requirements() {
        return requirements;
    }

    public List<Unlock> unlocks() {
        return unlocks;
    }

    public @Nullable Float x() {
        return x;
    }

    public @Nullable Float y() {
        return y;
    }

    public int sortOrder() {
        return sortOrder;
    }

    public List<ItemStack> rewardItems() {
        return rewardItems;
    }

    public List<String> rewardCommands() {
        return rewardCommands;
    }

    public int rewardXp() {
        return rewardXp;
    }

    public JsonObject json() {
        return json;
    }

    // ---------------------------------------------------------------------
    // Derived data
    // ---------------------------------------------------------------------

    /** Distinct representative item stacks unlocked by this research, one per item. */
    public List<ItemStack> unlockedItems() {
        // Reads the field once into a local, so the null check and the return use the same value.
        List<ItemStack> cache = unlockDisplayCache;
        if (cache == null) {
            Set<Item> seen = new LinkedHashSet<>();
            List<ItemStack> out = new ArrayList<>();
            for (Unlock u : unlocks) {
                for (ItemStack s : u.displayItems()) {
                    // Deduplicates by Item rather than by full stack, keeping the first non-empty
                    // stack in unlock order. For example, unlocks showing [stone x1, dirt] and
                    // then [stone x64] yield [stone x1, dirt].
                    if (!s.isEmpty() && seen.add(s.getItem())) {
                        out.add(s);
                    }
                }
            }
            // The cached list is unmodifiable and lasts until invalidateCaches, so a change in an
            // unlock's display items is only seen after that call.
            cache = unlockDisplayCache = List.copyOf(out);
        }
        return cache;
    }

    /**
     * The icon the graph should render: the explicit {@code icon}, else the first
     * unlocked item, else a fallback. The caller must not mutate the returned stack.
     */
    public ItemStack displayIcon() {
        // An explicit icon wins. ResearchParser leaves icon EMPTY when the JSON has none, which is
        // what allows the unlock-derived choice below.
        if (!icon.isEmpty()) {
            return icon;
        }
        List<ItemStack> items = unlockedItems();
        return items.isEmpty() ? JsonUtil.fallbackIcon() : items.get(0);
    }

    /** Clears derived caches. */
    public void invalidateCaches() {
        unlockDisplayCache = null;
    }

    /**
     * @return {@code true} when two research entries grant the same unlocks.
     */
    public static boolean sameUnlocks(@Nullable Research a, @Nullable Research b) {
        // A null entry counts as having no unlocks, so (null, an entry with no unlocks) returns
        // true.
        boolean emptyA = a == null || a.unlocks.isEmpty();
        boolean emptyB = b == null || b.unlocks.isEmpty();
        if (emptyA && emptyB) {
            return true;
        }
        // Reached only when at least one side has unlocks; a null on either side then means they
        // differ.
        if (a == null || b == null) {
            return false;
        }
        // Compares the raw JSON arrays, so order matters. The same unlock written as a shorthand
        // string in one entry and as an object in the other counts as different.
        return Objects.equals(a.json.get("unlocks"), b.json.get("unlocks"));
    }

    @Override
    public String toString() {
        return "Research[" + id + "]";
    }
}
