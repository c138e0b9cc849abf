/*
 * An FTB Quests reward that grants one research id to the player who claims it. The id is stored
 * as a string in NBT and as a resource location on the network, and NONE marks an unset or
 * unparseable value. Title, icon and tooltip come from the research definition in the client or
 * server registry, depending on which side's quest file holds the reward, and fall back to the raw
 * id. The editor shows a dropdown built from ResearchTask's helpers, or a text field when no
 * research is known.
 */
package dev.brarorel.researchit.compat.ftbquests;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.brarorel.researchit.api.ResearchItAPI;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * Grants a research when claimed.
 */
public class ResearchReward extends Reward {
    /**
     * The default id when nothing valid has been set.
     */
    private static final ResourceLocation NONE = ResourceLocation.fromNamespaceAndPath("researchit", "none");

    private ResourceLocation research = NONE;

    public ResearchReward(final long id, final Quest quest) {
        super(id, quest);
    }

    public RewardType getType() {
        return FTBQuestsCompat.RESEARCH_REWARD;
    }

    @Nullable
    private Research definition() {
        // A quest file that is not server side selects the client registry; the lookup gives null
        // for an id that registry does not know.
        return ResearchRegistry.get(!getQuestFile().isServerSide()).get(research);
    }

    @Override
    public void writeData(final CompoundTag nbt, final HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("research", research.toString());
    }

    @Override
    public void readData(final CompoundTag nbt, final HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        // A string that tryParse rejects falls back to NONE instead of throwing.
        var rl = ResourceLocation.tryParse(nbt.getString("research"));
        this.research = rl != null ? rl : NONE;
    }

    @Override
    public void writeNetData(final RegistryFriendlyByteBuf buffer) {
        super.writeNetData(buffer);
        buffer.writeResourceLocation(research);
    }

    @Override
    public void readNetData(final RegistryFriendlyByteBuf buffer) {
        super.readNetData(buffer);
        this.research = buffer.readResourceLocation();
    }

    public void claim(final ServerPlayer player, final boolean notify) {
        // Grants whatever id is stored, through the API.
        ResearchItAPI.grant(player, research);
    }

    public Component getAltTitle() {
        var r = definition();
        // An unknown id shows its raw string inside the translated title.
        return Component.translatable("researchit.ftbquests.reward", r != null ? r.title() : Component.literal(research.toString()));
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public Icon getAltIcon() {
        var r = definition();
        return r != null ? ItemIcon.getItemIcon(r.displayIcon()) : super.getAltIcon();
    }

    @OnlyIn(Dist.CLIENT)
    public void addMouseOverText(final TooltipList list) {
        var r = definition();
        // An empty description is skipped, so no blank tooltip line appears.
        if (r != null && !r.description().getString().isEmpty()) {
            list.add(r.description().copy().withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void fillConfigGroup(final ConfigGroup config) {
        super.fillConfigGroup(config);
        var ids = ResearchTask.researchIds();
        if (ids.isEmpty()) {
            // Free text entry: an unparseable value resets the id to NONE.
            config.addString("research", research.toString(), v -> {
                var rl = ResourceLocation.tryParse(v);
                this.research = rl != null ? rl : NONE;
            }, "").setNameKey("researchit.ftbquests.research");
        } else {
            // An id missing from the known list goes in front, so the dropdown can show and keep
            // it, and researchNames makes it the default.
            if (!ids.contains(research)) {
                ids.add(0, research);
            }
            config.addEnum("research", research, v -> this.research = v, ResearchTask.researchNames(ids))
                    .setNameKey("researchit.ftbquests.research");
        }
    }
}
