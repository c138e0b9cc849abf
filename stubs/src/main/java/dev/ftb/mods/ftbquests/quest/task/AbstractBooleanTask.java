// Stand-in for FTB Quests' AbstractBooleanTask (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.server.level.ServerPlayer;

/** A task that is either done or not: submitting it completes it when {@link #canSubmit} holds. */
public abstract class AbstractBooleanTask extends Task {
    public AbstractBooleanTask(long id, Quest quest) {
        super(id, quest);
    }

    public abstract boolean canSubmit(TeamData teamData, ServerPlayer player);

    @Override
    public void submitTask(TeamData teamData, ServerPlayer player) {
        if (canSubmit(teamData, player)) {
            teamData.completeTask(this);
        }
    }
}
