/*
 * An FTB Quests boolean task that counts as done once the player has completed a given research.
 * FTBQuestsCompat.submit calls submitTask when a research finishes, and the task also asks for
 * auto-submission on a player-tick interval; both paths go through canSubmit. Stored data follows
 * ResearchReward: a string in NBT, a resource location on the network, and NONE when unset. On the
 * client, the task builds its tooltip from the player's research state, opens the research
 * database on click, and supplies the sorted id list and name map that both editors use.
 */
package dev.brarorel.researchit.compat.ftbquests;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.AbstractBooleanTask;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.brarorel.researchit.api.ResearchItAPI;
import dev.brarorel.researchit.client.ClientResearchData;
import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * A quest task that is complete once a research is completed.
 */
public class ResearchTask extends AbstractBooleanTask {
    private static final ResourceLocation NONE = ResourceLocation.fromNamespaceAndPath("researchit", "none");

    /**
     * Starts as NONE; NBT reads and text edits pass NONE as the fallback.
     */
    private ResourceLocation research = NONE;

    public ResearchTask(final long id, final Quest quest) {
        super(id, quest);
    }

    /**
     * Read by FTBQuestsCompat.submit to match tasks against a finished research.
     */
    public ResourceLocation research() {
        return research;
    }

    public TaskType getType() {
        return FTBQuestsCompat.RESEARCH_TASK;
    }

    @Nullable
    private Research definition() {
        // The client registry is used when the quest file is not server side; null if the id is
        // unknown there.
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
        // Same read as ResearchReward, but through safeResourceLocation with NONE as its fallback
        // argument.
        this.research = safeResourceLocation(nbt.getString("research"), NONE);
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

    /**
     * Depends only on the player's own research, not on the team data passed in.
     */
    public boolean canSubmit(final TeamData teamData, final ServerPlayer player) {
        return ResearchItAPI.isCompleted(player, research);
    }

    /**
     * At the standard 20 ticks per second, 100 ticks is five seconds.
     */
    public int autoSubmitOnPlayerTick() {
        // Re-checked every 100 ticks in addition to the submit on research completion.
        return 100;
    }

    public Component getAltTitle() {
        var r = definition();
        return Component.translatable("researchit.ftbquests.task", r != null ? r.title() : Component.literal(research.toString()));
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public Icon getAltIcon() {
        var r = definition();
        return r != null ? ItemIcon.getItemIcon(r.displayIcon()) : super.getAltIcon();
    }

    @OnlyIn(Dist.CLIENT)
    public MutableComponent getButtonText() {
        return Component.empty();
    }

    @OnlyIn(Dist.CLIENT)
    public void addMouseOverText(final TooltipList list, final TeamData teamData) {
        var r = definition();
        // An id with no definition gets one red line naming it, and nothing more.
        if (r == null) {
            list.add(Component.translatable("researchit.ftbquests.unknown", research.toString()).withStyle(ChatFormatting.RED));
            return;
        }

        // No description and no unlock count for unknown or hidden research.
        var state = ClientResearchData.state(r);
        boolean hidden = state == ClientResearchData.State.UNKNOWN || state == ClientResearchData.State.HIDDEN;
        if (!hidden && !r.description().getString().isEmpty()) {
            list.add(r.description().copy().withStyle(ChatFormatting.GRAY));
        }
        // The category line is shown even for hidden research.
        list.add(ResearchRegistry.client().category(r.category()).title().copy().withStyle(ChatFormatting.DARK_AQUA));

        // Where this research currently stands for the player.
        var status = switch (state) {
            case COMPLETED -> Component.translatable("researchit.state.completed").withStyle(ChatFormatting.GREEN);
            case AVAILABLE -> Component.translatable("researchit.ftbquests.available").withStyle(ChatFormatting.AQUA);
            case LOCKED -> Component.translatable("researchit.ftbquests.prerequisites").withStyle(ChatFormatting.RED);
            // UNKNOWN, HIDDEN and any other state fall through to the grey unknown label.
            default -> Component.translatable("researchit.state.unknown").withStyle(ChatFormatting.GRAY);
        };
        list.add(status);

        // For example, three unlocked items on a visible research give one line with the count 3.
        int unlocks = r.unlockedItems().size();
        if (unlocks > 0 && !hidden) {
            list.add(Component.translatable("researchit.gui.unlocks_count", unlocks).withStyle(ChatFormatting.GRAY));
        }

        list.add(Component.translatable("researchit.ftbquests.click").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    @OnlyIn(Dist.CLIENT)
    public void onButtonClicked(final Button button, final boolean canClick) {
        button.playClickSound();
        // An unknown id opens the database with null rather than an id it cannot show.
        ClientResearchData.openDatabase(definition() != null ? research : null);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void fillConfigGroup(final ConfigGroup config) {
        super.fillConfigGroup(config);
        var ids = researchIds();
        if (ids.isEmpty()) {
            // No known research: fall back to a plain text field.
            config.addString("research", research.toString(), v -> this.research = safeResourceLocation(v, NONE), "")
                    .setNameKey("researchit.ftbquests.research");
        } else {
            // researchNames takes the first entry as its default, so an unknown current id is put
            // first and becomes that default.
            if (!ids.contains(research)) {
                ids.add(0, research);
            }
            config.addEnum("research", research, v -> this.research = v, researchNames(ids))
                    .setNameKey("researchit.ftbquests.research");
        }
    }

    /** All known research, sorted by category order and then by title. */
    @OnlyIn(Dist.CLIENT)
    static List<ResourceLocation> researchIds() {
        // Copied into a new list so sorting leaves the registry's collection untouched.
        var all = new ArrayList<>(ResearchRegistry.client().all());
        // Category order first and title string second; two research in an order 0 category come
        // before any in order 1, and are ordered by title within it.
        all.sort(Comparator.comparing((Research r) -> ResearchRegistry.client().category(r.category()).order())
                .thenComparing(r -> r.title().getString()));
        var ids = new ArrayList<ResourceLocation>(all.size());
        for (var r : all) {
            ids.add(r.id());
        }
        return ids;
    }

    @OnlyIn(Dist.CLIENT)
    static NameMap<ResourceLocation> researchNames(final List<ResourceLocation> ids) {
        // ids.get(0) is the default value, so the list must not be empty; fillConfigGroup only
        // calls this on a non-empty list.
        return NameMap.of(ids.get(0), ids)
                .id(ResourceLocation::toString)
                .name(id -> {
                    // An id missing from the client registry, such as a prepended unknown one, is
                    // named by its raw string.
                    var r = ResearchRegistry.client().get(id);
                    return r != null ? r.title() : Component.literal(id.toString());
                })
                .icon(id -> {
                    var r = ResearchRegistry.client().get(id);
                    // The same missing id gets an empty icon.
                    return r != null ? ItemIcon.getItemIcon(r.displayIcon()) : Icon.empty();
                })
                .create();
    }
}
