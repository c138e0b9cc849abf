// Stand-in for FTB Quests' TeamData (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.server.level.ServerPlayer;

/** The quest progress of one team: the tasks and quests completed and the rewards each member has claimed. */
public class TeamData {
    private final UUID teamId;
    private boolean locked;
    private final Set<QuestObjectBase> completed = new HashSet<>();
    private final Set<String> claimedRewards = new HashSet<>();

    public TeamData(UUID teamId) {
        this.teamId = teamId;
    }

    public UUID getTeamId() {
        return teamId;
    }

    /** A locked team makes no progress. */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Completes a task (unless locked), and its quest once all the quest's tasks are. */
    public void completeTask(Task task) {
        if (!locked && completed.add(task) && completed.containsAll(task.getQuest().tasks)) {
            completed.add(task.getQuest());
        }
    }

    public boolean isCompleted(QuestObjectBase object) {
        return completed.contains(object);
    }

    /** Tasks of a quest can progress once every quest it depends on is completed. */
    public boolean canStartTasks(Quest quest) {
        return completed.containsAll(quest.dependencies);
    }

    /**
     * Claims a reward of a completed quest for the player: calls the reward's {@code claim} once per player.
     * Returns false when the quest is not completed or the player already claimed it.
     */
    public boolean claimReward(ServerPlayer player, Reward reward, boolean notify) {
        if (!isCompleted(reward.getQuest()) || !claimedRewards.add(player.getUUID() + ":" + reward.id)) {
            return false;
        }
        reward.claim(player, notify);
        return true;
    }
}
