// Stand-in for FTB Quests' TaskType (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest.task;

import java.util.function.Supplier;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A kind of task: its id, how to create one and its icon. Made by {@link TaskTypes#register}. */
public record TaskType(ResourceLocation typeId, Provider provider, Supplier<Icon> iconSupplier) {
    /** Creates a task of this type. */
    public interface Provider {
        Task create(long id, Quest quest);
    }

    public Task createTask(long id, Quest quest) {
        return provider.create(id, quest);
    }

    public Component getDisplayName() {
        return Component.translatable("ftbquests.task." + typeId.getNamespace() + "." + typeId.getPath());
    }
}
