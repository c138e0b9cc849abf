/*
 * Checks how ResearchParser turns research JSON into a Research. The cases cover full fields,
 * namespaced and bare type names, unlock shorthands, rewards and durations. They also cover the
 * defaults for an empty object, and error messages that give the index of a bad requirement or
 * unlock entry.
 */
package dev.brarorel.researchit.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.brarorel.researchit.api.ResearchScope;
import dev.brarorel.researchit.research.requirement.BuiltinRequirements;
import dev.brarorel.researchit.research.requirement.FluidRequirement;
import dev.brarorel.researchit.research.requirement.ItemRequirement;
import dev.brarorel.researchit.research.requirement.XpRequirement;
import dev.brarorel.researchit.research.unlock.BuiltinUnlocks;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResearchParserTest {

    @BeforeAll
    static void registerTypes() {
        Bootstrap.bootStrap();
        BuiltinRequirements.register();
        BuiltinUnlocks.register();
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("researchit", path);
    }

    @Test
    void parsesRequirementsUnlocksAndShorthands() {
        // The bare dependency "basics" takes the researchit namespace, while "other:thing" keeps
        // its own.
        Research r = ResearchParser.parse(id("metal"), json("""
                {"title": "Metal", "category": "tech", "dependencies": ["basics", "other:thing"],
                 "time": "30s", "scope": "player", "frame": "milestone",
                 "requirements": [
                   {"type": "item", "item": "minecraft:iron_ingot", "count": 8, "source": "station"},
                   {"type": "researchit:xp", "levels": 3},
                   {"type": "fluid", "fluid": "minecraft:water", "amount": 500}],
                 "unlocks": ["@othermod", "#minecraft:logs", "minecraft:iron_pickaxe",
                   {"type": "recipe", "recipe": "minecraft:furnace"}],
                 "rewards": {"items": [{"id": "minecraft:diamond", "count": 2}], "xp": 5}}"""));

        assertEquals("Metal", r.title().getString());
        assertEquals(id("tech"), r.category());
        assertEquals(List.of(id("basics"), ResourceLocation.parse("other:thing")), r.dependencies());
        // "30s" is 30 seconds at 20 ticks each, which is 600 ticks.
        assertEquals(600, r.timeTicks());
        assertEquals(ResearchScope.PLAYER, r.scope());
        assertEquals(Research.Frame.MILESTONE, r.frame());

        ItemRequirement item = assertInstanceOf(ItemRequirement.class, r.requirements().get(0));
        assertEquals(8, item.count());
        // Both "researchit:xp" and the bare "fluid" resolve to their requirement classes, so the
        // namespace is optional.
        assertInstanceOf(XpRequirement.class, r.requirements().get(1));
        assertInstanceOf(FluidRequirement.class, r.requirements().get(2));

        // An "@" prefix marks a mod unlock, and the parser strips the prefix from the mod name.
        BuiltinUnlocks.ModUnlock mod = assertInstanceOf(BuiltinUnlocks.ModUnlock.class, r.unlocks().get(0));
        assertEquals("othermod", mod.mod());
        // A "#" prefix makes an item unlock with a tag, while a plain id makes one with an items
        // list.
        BuiltinUnlocks.ItemUnlock tag = assertInstanceOf(BuiltinUnlocks.ItemUnlock.class, r.unlocks().get(1));
        assertEquals(ResourceLocation.parse("minecraft:logs"), tag.tags().get(0).location());
        BuiltinUnlocks.ItemUnlock plain = assertInstanceOf(BuiltinUnlocks.ItemUnlock.class, r.unlocks().get(2));
        assertEquals(List.of(Items.IRON_PICKAXE), plain.items());
        assertInstanceOf(BuiltinUnlocks.RecipeUnlock.class, r.unlocks().get(3));

        assertEquals(2, r.rewardItems().get(0).getCount());
        assertEquals(5, r.rewardXp());
    }

    @Test
    void appliesDefaults() {
        // With no title given, the last path segment "some_thing" becomes "Some Thing", and the
        // "deep/" part is dropped.
        Research r = ResearchParser.parse(id("deep/some_thing"), json("{}"));

        assertEquals(ResearchScope.TEAM, r.scope());
        // With no time given, the parser uses 600 ticks, the same as "30s".
        assertEquals(600, r.timeTicks());
        assertEquals(ResearchCategory.DEFAULT_ID, r.category());
        assertEquals("Some Thing", r.title().getString());
        assertEquals(Research.Visibility.VISIBLE, r.visibility());
        assertTrue(r.requirements().isEmpty());
    }

    @Test
    void badEntriesNameTheirIndex() {
        JsonParseException req = assertThrows(JsonParseException.class, () -> ResearchParser.parse(id("bad"), json("""
                {"requirements": [{"type": "xp", "levels": 1}, {"type": "researchit:nope"}]}""")));
        // The index is 0-based, so the second, unknown entry is reported as requirements[1].
        assertTrue(req.getMessage().startsWith("requirements[1]: Unknown requirement type"), req.getMessage());

        JsonParseException unlock = assertThrows(JsonParseException.class, () -> ResearchParser.parse(id("bad"), json("""
                {"unlocks": ["minecraft:no_such_item"]}""")));
        assertTrue(unlock.getMessage().startsWith("unlocks[0]: Unknown item"), unlock.getMessage());
    }

    @Test
    void readsDurationsAndPlainTitles() {
        // "2m" is 2 × 60 seconds × 20 ticks, which is 2400 ticks.
        assertEquals(20 * 60 * 2, ResearchParser.parse(id("a"), json("{\"time\": \"2m\"}")).timeTicks());
        // A plain number is taken as ticks, with no unit conversion.
        assertEquals(45, ResearchParser.parse(id("b"), json("{\"time\": 45}")).timeTicks());
        // A string that is not a duration makes the parser throw a JsonParseException.
        assertThrows(JsonParseException.class, () -> ResearchParser.parse(id("c"), json("{\"time\": \"soon\"}")));
        // A text component title is flattened, so "Hel" plus the extra "lo" reads as "Hello".
        assertEquals("Hello", ResearchParser.parse(id("d"),
                json("{\"title\": {\"text\": \"Hel\", \"extra\": [\"lo\"]}}")).title().getString());
    }
}
