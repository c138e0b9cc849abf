/*
 * Builds one requirement of each station type from JSON and checks it against a research station
 * near the player. Item, fluid, XP, block, entity, research and energy requirements all fail on a
 * bare station, while the dimension and biome checks depend only on where the station stands. The
 * test then supplies what each one needs and expects all of them to pass.
 */
package dev.brarorel.researchit.research;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.api.requirement.Requirement;
import dev.brarorel.researchit.block.ResearchStationBlockEntity;
import dev.brarorel.researchit.block.StationContext;
import dev.brarorel.researchit.progress.ResearchProgress;
import dev.brarorel.researchit.registry.ModBlocks;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RequirementTypesTest {

    @TempDir
    Path world;

    /**
     * Parses one requirement object from a JSON string through the research parser.
     */
    static Requirement req(String json) {
        return ResearchParser.parseRequirement(JsonParser.parseString(json).getAsJsonObject(), true);
    }

    @Test
    void eachTypeIsUnmetThenMetByTheWorldAroundTheStation() {
        ServerPlayer dev = TestGame.start(world);
        ServerLevel level = dev.serverLevel();
        BlockPos pos = dev.blockPosition().offset(3, 0, 0);
        level.setBlock(pos, ModBlocks.RESEARCH_STATION.get().defaultBlockState(), 3);
        ResearchStationBlockEntity be = (ResearchStationBlockEntity) level.getBlockEntity(pos);
        // The context binds the station, its level, the player and the player's UUID, which all
        // checks read from.
        StationContext ctx = new StationContext(be, level, dev, dev.getUUID());

        Requirement item = req("{\"type\": \"item\", \"item\": \"minecraft:paper\", \"count\": 2}");
        Requirement fluid = req("{\"type\": \"fluid\", \"fluid\": \"minecraft:water\", \"amount\": 500}");
        Requirement xp = req("{\"type\": \"xp\", \"levels\": 2}");
        Requirement block = req("{\"type\": \"block\", \"block\": \"minecraft:furnace\"}");
        Requirement entity = req("{\"type\": \"entity\", \"entity\": \"minecraft:pig\"}");
        Requirement research = req("{\"type\": \"research\", \"research\": \"first_steps\"}");
        Requirement energy = req("{\"type\": \"energy\", \"amount\": 100}");
        for (Requirement r : new Requirement[] {item, fluid, xp, block, entity, research, energy}) {
            // The requirement's description is the failure message, so a failing assertion names
            // the type.
            assertFalse(r.check(ctx).met(), r.describe().getString());
        }
        // The station stands in the overworld in a plains biome, so only those two of the four
        // location checks pass.
        assertTrue(req("{\"type\": \"dimension\", \"dimension\": \"minecraft:overworld\"}").check(ctx).met());
        assertFalse(req("{\"type\": \"dimension\", \"dimension\": \"minecraft:the_nether\"}").check(ctx).met());
        assertTrue(req("{\"type\": \"biome\", \"biome\": \"minecraft:plains\"}").check(ctx).met());
        assertFalse(req("{\"type\": \"biome\", \"biome\": \"minecraft:nether_wastes\"}").check(ctx).met());

        // Each need is met in turn: two paper in station slot 0, 500 of water in the tank, XP
        // level 2, a furnace three blocks away, a pig two blocks away, the granted research and
        // 100 energy.
        be.getItemHandler().insertItem(0, new ItemStack(Items.PAPER, 2), false);
        be.getTank().fill(new FluidStack(Fluids.WATER, 500), IFluidHandler.FluidAction.EXECUTE);
        dev.experienceLevel = 2;
        level.setBlock(pos.offset(0, 0, 3), Blocks.FURNACE.defaultBlockState(), 3);
        var pig = EntityType.PIG.create(level);
        pig.setPos(pos.getX() + 2, pos.getY(), pos.getZ());
        level.addFreshEntity(pig);
        ResearchProgress.grant(dev, ResearchIt.id("first_steps"), false);
        be.getEnergy().receiveEnergy(100, false);
        TestGame.tick(dev.server, 1);
        for (Requirement r : new Requirement[] {item, fluid, xp, block, entity, research, energy}) {
            assertTrue(r.check(ctx).met(), r.describe().getString());
        }
    }
}
