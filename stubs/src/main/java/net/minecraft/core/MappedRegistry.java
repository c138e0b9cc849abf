// Stand-in for Minecraft's MappedRegistry (the game is not available here).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A registry kept in maps, iterated in registration order. */
public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // Only duplicate ids or values are rejected here. Minecraft's MappedRegistry also throws
        // once the registry is frozen, but this stub has no freezing and accepts entries at any
        // time.
        if (byLocation.containsKey(entryKey.location()) || byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate '" + entryKey + "' to registry " + key);
        }
        // Holders here carry no numeric id, unlike Minecraft's registry, which also gives each
        // entry a sequential int id.
        Holder.Reference<T> ref = new Holder.Reference<>(entryKey, value);
        byLocation.put(entryKey.location(), ref);
        byValue.put(value, ref);
        return ref;
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override
    public T get(ResourceLocation id) {
        return getValueOrNull(id);
    }

    @Override
    public T getValueOrNull(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref == null ? null : ref.value();
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Iterator<T> iterator() {
        return byLocation.values().stream().map(Holder.Reference::value).iterator();
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byLocation.get(entryKey.location()));
    }

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    @Override
    public synchronized void bindTags(Map<TagKey<T>, List<T>> newTags) {
        Map<Holder.Reference<T>, List<TagKey<T>>> perHolder = new HashMap<>();
        byValue.values().forEach(ref -> perHolder.put(ref, new ArrayList<>()));
        tags.values().forEach(set -> set.bind(List.of()));
        newTags.forEach((tag, values) -> {
            List<Holder<T>> holders = new ArrayList<>();
            for (T value : values) {
                Holder.Reference<T> ref = byValue.get(value);
                if (ref == null) {
                    throw new IllegalStateException("Can't tag unregistered value " + value + " in " + key + " as " + tag);
                }
                if (!holders.contains(ref)) {
                    holders.add(ref);
                    perHolder.get(ref).add(tag);
                }
            }
            tags.computeIfAbsent(tag, HolderSet.Named::new).bind(holders);
        });
        perHolder.forEach(Holder.Reference::bindTags);
    }

    @Override
    public String toString() {
        return "Registry[" + key + " (" + byLocation.size() + " entries)]";
    }
}
