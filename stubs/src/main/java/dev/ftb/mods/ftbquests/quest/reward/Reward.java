// Stand-in for FTB Quests' Reward (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** What a player gets for a completed quest; claimed through {@code TeamData.claimReward}. */
public abstract class Reward extends QuestObjectBase {
    private final Quest quest;

    public Reward(long id, Quest quest) {
        super(id);
        this.quest = quest;
    }

    public abstract RewardType getType();

    /** Gives the reward to the player. */
    public abstract void claim(ServerPlayer player, boolean notify);

    public final Quest getQuest() {
        return quest;
    }

    @Override
    public BaseQuestFile getQuestFile() {
        return quest.getQuestFile();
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
