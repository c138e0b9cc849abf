// Stand-in for FTB Quests' BaseQuestFile (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** A quest file: quests with their tasks and rewards (every object by id) and the data of each team. */
public abstract class BaseQuestFile {
    private final List<Quest> quests = new ArrayList<>();
    private final Map<Long, QuestObjectBase> objects = new HashMap<>();
    private final Map<UUID, TeamData> teamData = new HashMap<>();

    public abstract boolean isServerSide();

    private long lastId;

    /** Ids are given in order from 1, so the first quest is 0000000000000001. */
    private long newID() {
        // Counts up from 1 in this stub; FTB Quests draws random unused nonzero ids instead.
        return ++lastId;
    }

    public Quest addQuest() {
        Quest quest = new Quest(newID(), this);
        quests.add(quest);
        objects.put(quest.id, quest);
        return quest;
    }

    public Task addTask(Quest quest, TaskType type) {
        Task task = type.createTask(newID(), quest);
        quest.tasks.add(task);
        objects.put(task.id, task);
        return task;
    }

    public Reward addReward(Quest quest, RewardType type) {
        Reward reward = type.createReward(newID(), quest);
        quest.rewards.add(reward);
        objects.put(reward.id, reward);
        return reward;
    }

    @Nullable
    public Quest getQuest(long id) {
        return objects.get(id) instanceof Quest q ? q : null;
    }

    public List<Task> getAllTasks() {
        List<Task> all = new ArrayList<>();
        for (Quest q : quests) {
            all.addAll(q.tasks);
        }
        return all;
    }

    /** The data of the player's team: their FTB Teams team, else their own (player) team. */
    public Optional<TeamData> getTeamData(Player player) {
        FTBTeamsAPI.API api = FTBTeamsAPI.api();
        UUID id = player.getUUID();
        UUID teamId = api.isManagerLoaded() ? api.getManager().getTeamForPlayerID(id).map(Team::getId).orElse(id) : id;
        return Optional.of(teamData.computeIfAbsent(teamId, TeamData::new));
    }
}
