// Stand-in for FTB Quests' Task (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Something a team has to do for a quest; its completion is kept per team in {@link TeamData}. */
public abstract class Task extends QuestObjectBase {
    private final Quest quest;

    public Task(long id, Quest quest) {
        super(id);
        this.quest = quest;
    }

    public abstract TaskType getType();

    public final Quest getQuest() {
        return quest;
    }

    @Override
    public BaseQuestFile getQuestFile() {
        return quest.getQuestFile();
    }

    /** Checks the task for the player and records it on the team data. */
    public abstract void submitTask(TeamData teamData, ServerPlayer player);

    /** Every how many player ticks the host submits this task on its own (0 = never). */
    public int autoSubmitOnPlayerTick() {
        return 0;
    }

    @Override
    public Component getAltTitle() {
        return getType().getDisplayName();
    }

    @Override
    public Icon getAltIcon() {
        return getType().iconSupplier().get();
    }
}
