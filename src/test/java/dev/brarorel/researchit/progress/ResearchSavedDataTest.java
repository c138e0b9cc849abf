/*
 * Fills ResearchSavedData with player, team and global progress, merges one team into another,
 * then saves to NBT and loads a copy back. It checks that each set reads back with the merged
 * research included.
 */
package dev.brarorel.researchit.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ResearchSavedDataTest {

    @Test
    void playerTeamAndGlobalProgressSurviveSaveAndLoad() {
        ResourceLocation a = ResourceLocation.parse("researchit:a");
        ResourceLocation b = ResourceLocation.parse("researchit:b");
        UUID player = UUID.randomUUID();
        UUID team = UUID.randomUUID();
        UUID other = UUID.randomUUID();

        ResearchSavedData data = new ResearchSavedData();
        assertTrue(data.addPlayer(player, a));
        data.addTeam(team, b);
        data.addTeam(other, a);
        data.addGlobal(b);
        // Merging other into team returns 1 here: other holds one research, a, that team lacked,
        // so team ends with a and b.
        assertEquals(1, data.mergeTeam(other, team));

        CompoundTag saved = data.save(new CompoundTag(), null);
        // A copy of the tag is loaded, so the check cannot pass on the very object that was saved.
        ResearchSavedData back = ResearchSavedData.load(saved.copy(), null);

        assertEquals(Set.of(a), back.player(player));
        assertEquals(Set.of(a, b), back.team(team));
        assertEquals(Set.of(b), back.global());
    }
}
