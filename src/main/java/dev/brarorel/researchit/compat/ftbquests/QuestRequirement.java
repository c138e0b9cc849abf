/*
 * A research requirement of type quest, built by parse from JSON. It is met when the player's team
 * has completed the given quest. check reads only the server quest file. describe looks the quest
 * up through quest(), which prefers the client file on the client dist. A title or icon given in
 * JSON overrides the quest's own title and the default writable book icon.
 */
package dev.brarorel.researchit.compat.ftbquests;

import com.google.gson.JsonObject;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObjectBase;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.api.requirement.RequirementPhase;
import dev.brarorel.researchit.api.requirement.RequirementStatus;
import dev.brarorel.researchit.api.requirement.RequirementType;
import dev.brarorel.researchit.api.requirement.ResearchContext;
import dev.brarorel.researchit.research.JsonUtil;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.Nullable;

/**
 * Requires an FTB Quests quest (via its 16 digit hex id) to be completed by the player's team. It is a condition
 * and never consumes anything.
 */
public final class QuestRequirement implements Requirement {
    private final RequirementType type;
    /**
     * The numeric quest id; parse guarantees it is not 0.
     */
    private final long questId;
    /**
     * Null when the JSON has no title key; describe then derives a name.
     */
    @Nullable private final Component title;
    /**
     * Null when the JSON has no icon key; icons then shows a writable book.
     */
    @Nullable private final ItemStack icon;

    private QuestRequirement(final RequirementType type, final long questId, @Nullable final Component title, @Nullable final ItemStack icon) {
        this.type = type;
        this.questId = questId;
        this.title = title;
        this.icon = icon;
    }

    /**
     * defaultConsume is not read, because this requirement never consumes.
     */
    public static QuestRequirement parse(final RequirementType type, final JsonObject json, final boolean defaultConsume) {
        var raw = JsonUtil.requireString(json, "quest");
        // parseCodeString turns the hex code into the long id, and a result of 0 is rejected as
        // unparseable.
        var id = QuestObjectBase.parseCodeString(raw);
        if (id == 0L) {
            throw new IllegalArgumentException("Invalid quest id '" + raw + "' (expected the 16 digit hex id)");
        }
        // json.has decides between null and a parsed value, so an absent key never becomes an
        // empty title.
        var title = json.has("title") ? JsonUtil.component(json, "title", Component.empty()) : null;
        var icon = json.has("icon") ? JsonUtil.itemStack(json.get("icon")) : null;
        return new QuestRequirement(type, id, title, icon);
    }

    @Override
    public RequirementType type() {
        return type;
    }

    @Override
    public RequirementPhase phase() {
        return RequirementPhase.CONDITION;
    }

    @Override
    public boolean consumes() {
        return false;
    }

    @Override
    public RequirementStatus check(final ResearchContext ctx) {
        var p = ctx.player();
        var file = ServerQuestFile.INSTANCE;
        // A context with no player, or no server quest file, counts as unmet rather than an error.
        if (p == null || file == null) {
            return RequirementStatus.UNMET;
        }
        // An id with no quest in the loaded file is unmet.
        var quest = file.getQuest(questId);
        if (quest == null) {
            return RequirementStatus.UNMET;
        }
        // A player with no team data maps to false, and so to unmet.
        return RequirementStatus.of(file.getTeamData(p).map(d -> d.isCompleted(quest)).orElse(false));
    }

    @Nullable
    private Quest quest() {
        // On the client dist the client quest file takes precedence over the server one when it exists.
        BaseQuestFile q = ServerQuestFile.INSTANCE;
        if (FMLEnvironment.dist.isClient()) {
            var client = ClientQuests.file();
            if (client != null) {
                q = client;
            }
        }
        return q != null ? q.getQuest(questId) : null;
    }

    @Override
    public Component describe() {
        var name = title;
        if (name == null) {
            var quest = quest();
            // Without a JSON title the quest's own title is used, or its hex code string when the
            // quest cannot be found.
            name = quest != null ? quest.getTitle() : Component.literal(QuestObjectBase.getCodeString(questId));
        }
        return Component.translatable("researchit.requirement.quest", name);
    }

    @Override
    public List<ItemStack> icons() {
        return icon != null ? List.of(icon) : List.of(new ItemStack(Items.WRITABLE_BOOK));
    }

    /** Separate holder so the client quest file class is only loaded when called on the client. */
    private static final class ClientQuests {
        @Nullable
        static BaseQuestFile file() {
            return ClientQuestFile.INSTANCE;
        }
    }
}
