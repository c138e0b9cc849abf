// Stand-in for FTB Quests' ServerQuestFile (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The server's quest file. The host makes it with {@link #create()} (FTB Quests does so when the server
 * starts); from then on, server player ticks submit tasks that ask for it ({@link Task#autoSubmitOnPlayerTick}).
 */
public class ServerQuestFile extends BaseQuestFile {
    @Nullable
    public static ServerQuestFile INSTANCE;

    /** Makes a new empty quest file the current one. */
    public static ServerQuestFile create() {
        if (INSTANCE == null) {
            NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, event -> {
                if (event.getEntity() instanceof ServerPlayer player) {
                    INSTANCE.onPlayerTick(player);
                }
            });
        }
        INSTANCE = new ServerQuestFile();
        return INSTANCE;
    }

    @Override
    public boolean isServerSide() {
        return true;
    }

    /** Runs the action for the player (the stand-in keeps no player context). */
    public void withPlayerContext(ServerPlayer player, Runnable action) {
        action.run();
    }

    /**
     * Submits, for the player's team, each task whose {@link Task#autoSubmitOnPlayerTick()} interval divides the
     * player's tick count, on quests the team can start. Locked teams are skipped.
     */
    private void onPlayerTick(ServerPlayer player) {
        TeamData team = getTeamData(player).get();
        for (Task task : getAllTasks()) {
            int interval = task.autoSubmitOnPlayerTick();
            if (!team.isLocked() && interval > 0 && player.tickCount % interval == 0 && !team.isCompleted(task)
                    && team.canStartTasks(task.getQuest())) {
                task.submitTask(team, player);
            }
        }
    }
}
