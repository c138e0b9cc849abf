// Stand-in for FTB Quests' RewardTypes registry (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest.reward;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.resources.ResourceLocation;

/** The registry of reward types, by id. */
public final class RewardTypes {
    public static final Map<ResourceLocation, RewardType> TYPES = new HashMap<>();

    private RewardTypes() {
    }

    public static RewardType register(ResourceLocation name, RewardType.Provider provider, Supplier<Icon> iconSupplier) {
        RewardType type = new RewardType(name, provider, iconSupplier);
        TYPES.put(name, type);
        return type;
    }
}
