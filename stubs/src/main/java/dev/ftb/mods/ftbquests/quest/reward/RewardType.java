// Stand-in for FTB Quests' RewardType (FTB Quests is not available here).
package dev.ftb.mods.ftbquests.quest.reward;

import java.util.function.Supplier;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A kind of reward: its id, how to create one and its icon. Made by {@link RewardTypes#register}. */
public record RewardType(ResourceLocation typeId, Provider provider, Supplier<Icon> iconSupplier) {
    /** Creates a reward of this type. */
    public interface Provider {
        Reward create(long id, Quest quest);
    }

    public Reward createReward(long id, Quest quest) {
        return provider.create(id, quest);
    }

    public Component getDisplayName() {
        return Component.translatable("ftbquests.reward." + typeId.getNamespace() + "." + typeId.getPath());
    }
}
