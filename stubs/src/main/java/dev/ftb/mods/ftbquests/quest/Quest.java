// Stand-in for FTB Quests' Quest (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.List;

import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.network.chat.Component;

/** A quest: its tasks, its rewards and the quests it depends on. */
public final class Quest extends QuestObjectBase {
    private final BaseQuestFile file;
    final List<Task> tasks = new ArrayList<>();
    final List<Reward> rewards = new ArrayList<>();
    final List<Quest> dependencies = new ArrayList<>();

    Quest(long id, BaseQuestFile file) {
        super(id);
        this.file = file;
    }

    @Override
    public BaseQuestFile getQuestFile() {
        return file;
    }

    public void addDependency(Quest quest) {
        dependencies.add(quest);
    }

    /** Untitled quests are named after their first task. */
    @Override
    public Component getAltTitle() {
        return tasks.isEmpty() ? Component.translatable("ftbquests.unnamed") : tasks.get(0).getTitle();
    }
}
