// Stand-in for FTB Quests' TaskTypes registry (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest.task;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.resources.ResourceLocation;

/** The registry of task types, by id. */
public final class TaskTypes {
    public static final Map<ResourceLocation, TaskType> TYPES = new HashMap<>();

    private TaskTypes() {
    }

    public static TaskType register(ResourceLocation name, TaskType.Provider provider, Supplier<Icon> iconSupplier) {
        TaskType type = new TaskType(name, provider, iconSupplier);
        TYPES.put(name, type);
        return type;
    }
}
