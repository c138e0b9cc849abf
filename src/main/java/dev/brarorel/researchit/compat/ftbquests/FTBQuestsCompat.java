/*
 * Connects research to FTB Quests. init registers the task and reward types under one shared id,
 * registers the quest requirement parser and subscribes to research completion. Quest progress is
 * pushed on completion: every online player who holds the finished research has matching tasks
 * submitted. ResearchTask also re-checks on a timer. The static type fields stay null until init
 * runs, and the task and reward classes return them from getType.
 */
package dev.brarorel.researchit.compat.ftbquests;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.api.ResearchItAPI;
import dev.brarorel.researchit.api.event.ResearchEvent;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.registry.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * FTB Quests integration: registers a research task, a research reward and a quest requirement, and submits the
 * research tasks of players when a research is completed.
 */
public final class FTBQuestsCompat {
    public static TaskType RESEARCH_TASK;
    public static RewardType RESEARCH_REWARD;

    private FTBQuestsCompat() {
    }

    public static void init() {
        RESEARCH_TASK = TaskTypes.register(ResearchIt.id("research"), ResearchTask::new,
                () -> ItemIcon.getItemIcon(new ItemStack(ModItems.RESEARCH_TABLET.get())));
        RESEARCH_REWARD = RewardTypes.register(ResearchIt.id("research"), ResearchReward::new,
                () -> ItemIcon.getItemIcon(new ItemStack(ModItems.RESEARCH_DISK.get())));
        ResearchItAPI.registerRequirementType(RequirementType.of(ResearchIt.id("quest"), QuestRequirement::parse));
        NeoForge.EVENT_BUS.addListener(FTBQuestsCompat::onResearchCompleted);
        ResearchIt.LOGGER.info("FTB Quests detected: registered research task, reward and quest requirement");
    }

    private static void onResearchCompleted(final ResearchEvent.Completed event) {
        // Every online player is checked, and isCompleted filters it down to those who now hold
        // the research.
        for (var player : event.getServer().getPlayerList().getPlayers()) {
            if (ResearchItAPI.isCompleted(player, event.getResearch())) {
                submit(player, event.getResearch());
            }
        }
    }

    /**
     * Submits the research tasks for the given research (every research task if null) on quests the player's
     * team can start. Fake players and locked teams are skipped.
     */
    public static void submit(final ServerPlayer player, final ResourceLocation research) {
        var file = ServerQuestFile.INSTANCE;
        // With no server quest file loaded there is nothing to submit, and fake players never
        // progress quests.
        if (file == null || player instanceof FakePlayer) {
            return;
        }
        // A player without team data yields an empty Optional and is skipped.
        file.getTeamData(player).ifPresent(data -> {
            if (data.isLocked()) {
                return;
            }
            // The task loop runs inside the quest file's context for this player.
            file.withPlayerContext(player, () -> {
                for (var task : file.getAllTasks()) {
                    // A null research matches every ResearchTask; otherwise the ids must be equal,
                    // and quests the team cannot start yet are left alone.
                    if (task instanceof ResearchTask rt && (research == null || research.equals(rt.research()))
                                && data.canStartTasks(task.getQuest())) {
                        task.submitTask(data, player);
                    }
                }
            });
        });
    }
}
