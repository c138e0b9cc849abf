// Stand-in for Minecraft's PlayerAdvancements (the game is not available here).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

/** One player's advancement progress (kept while the player is online). */
public class PlayerAdvancements {
    private final Map<ResourceLocation, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        AdvancementProgress p = progress.computeIfAbsent(holder.id(), id -> new AdvancementProgress());
        p.update(holder.value());
        return p;
    }

    /** Meets one criterion; returns whether anything changed. */
    public boolean award(AdvancementHolder holder, String criterion) {
        // Completing an advancement grants no rewards in this stub, unlike the game.
        return holder.value().criteria().contains(criterion) && getOrStartProgress(holder).grantProgress(criterion);
    }
}
