/*
 * Starts the game with FTB Quests and FTB Teams as host mods and checks the integration in both
 * directions. The first test builds a quest with a research task and a research reward. Completing
 * research must then complete the task and quest and satisfy the example pack's quest_research
 * requirement, and claiming the reward must grant research. The second test puts two players into
 * a party with merging enabled and checks that research one of them already had is shared with the
 * team and announced.
 */
package dev.brarorel.researchit.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brarorel.researchit.ResearchConfig;
import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.block.ResearchStationBlockEntity;
import dev.brarorel.researchit.block.StationContext;
import dev.brarorel.researchit.compat.ftbquests.FTBQuestsCompat;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.registry.ModBlocks;
import dev.brarorel.researchit.research.ResearchRegistry;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FTBCompatTest {

    @TempDir
    Path world;

    /**
     * Builds the NBT that the task and reward read through readData: only a research id string
     * under "research".
     */
    static CompoundTag research(String id) {
        CompoundTag tag = new CompoundTag();
        tag.putString("research", id);
        return tag;
    }

    @Test
    void questTaskRewardAndQuestRequirementFollowResearch() {
        // Passing these host mods makes TestGame create the team manager and quest file before the
        // server starts and log the player into teams.
        ServerPlayer dev = TestGame.start(world, "ftbquests", "ftbteams");
        ServerLevel level = dev.serverLevel();
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        Quest quest = file.addQuest();
        Task task = file.addTask(quest, FTBQuestsCompat.RESEARCH_TASK);
        task.readData(research("researchit:first_steps"), dev.registryAccess());
        Reward reward = file.addReward(quest, FTBQuestsCompat.RESEARCH_REWARD);
        reward.readData(research("researchit:smelting"), dev.registryAccess());

        // The example pack's quest_research (loaded now that FTB Quests is present) requires quest 1: this one.
        Requirement needsQuest = ResearchRegistry.server().get(ResearchIt.id("quest_research")).requirements().get(0);
        BlockPos pos = dev.blockPosition().offset(3, 0, 0);
        level.setBlock(pos, ModBlocks.RESEARCH_STATION.get().defaultBlockState(), 3);
        // The requirement is checked against the real station block entity just placed, together
        // with the level and the player.
        StationContext ctx = new StationContext((ResearchStationBlockEntity) level.getBlockEntity(pos), level, dev, dev.getUUID());
        // The quest is not yet done, so its requirement must fail.
        assertFalse(needsQuest.check(ctx).met());

        ResearchProgress.grant(dev, ResearchIt.id("first_steps"), false);
        // One tick must be enough for the task to pick up the completed research and finish the
        // quest.
        TestGame.tick(dev.server, 1);
        TeamData data = file.getTeamData(dev).orElseThrow();
        assertTrue(data.isCompleted(task));
        assertTrue(data.isCompleted(quest));
        assertTrue(needsQuest.check(ctx).met());

        // The claim must succeed and run the reward, which grants Smelting.
        assertTrue(data.claimReward(dev, reward, true));
        assertTrue(ResearchProgress.isCompleted(dev, ResearchIt.id("smelting")));
    }

    @Test
    void partiesShareTeamResearchAndMergeOnJoin() {
        ServerPlayer dev = TestGame.start(world, "ftbquests", "ftbteams");
        ServerPlayer alex = dev.server.getPlayerList().placeNewPlayer("Alex", 0);
        var teams = FTBTeamsAPI.api().getManager();
        teams.playerLoggedIn(alex);
        ResearchProgress.grant(dev, ResearchIt.id("smelting"), false);
        // Before the party exists the two players are in separate teams, so dev's Smelting is not
        // visible to alex.
        assertFalse(ResearchProgress.isCompleted(alex, ResearchIt.id("smelting")));

        // Merging is enabled only for this block and switched off again in finally, so a failure
        // can't leave it set for other tests.
        ResearchConfig.MERGE_RESEARCH_ON_TEAM_JOIN.set(true);
        try {
            Team party = teams.createParty(alex, "Crew");
            // Alex creates the party and dev joins it, so dev's research is merged in; the message
            // below reports that one research came from dev.
            teams.joinParty(dev, party);
            TestGame.tick(dev.server, 2);
            assertTrue(ResearchProgress.isCompleted(alex, ResearchIt.id("smelting")));
            assertEquals("Your team gained 1 research from you", TestGame.lastMessage(dev));
        } finally {
            ResearchConfig.MERGE_RESEARCH_ON_TEAM_JOIN.set(false);
        }
    }
}
