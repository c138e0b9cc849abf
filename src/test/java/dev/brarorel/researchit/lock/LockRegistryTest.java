/*
 * Parses three researches from JSON unlock lists, installs them in the server research registry
 * and checks the compiled lock table. The table maps items, blocks, entities and recipe ids to the
 * researches that lock them. The cases show that explicit items and tags take precedence over a
 * whole-namespace rule, that the rule's exceptions stay free, and that a recipe can be locked by
 * both an exact id and a namespace.
 */
package dev.brarorel.researchit.lock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.google.gson.JsonParser;

import dev.brarorel.researchit.research.Research;
import dev.brarorel.researchit.research.ResearchParser;
import dev.brarorel.researchit.research.ResearchRegistry;
import dev.brarorel.researchit.research.requirement.BuiltinRequirements;
import dev.brarorel.researchit.research.unlock.BuiltinUnlocks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class LockRegistryTest {

    /**
     * Builds ids in the researchit namespace for the research names used below.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("researchit", path);
    }

    @Test
    void rulesCompileToTheirResearch() {
        // Vanilla bootstrap and both type registrations must run before parsing, so that item ids
        // and unlock types resolve.
        Bootstrap.bootStrap();
        BuiltinRequirements.register();
        BuiltinUnlocks.register();
        // The logs tag is bound to oak log alone, so the tag rule covers exactly that item and its
        // block.
        BuiltInRegistries.ITEM.bindTags(Map.of(TagKey.create(Registries.ITEM, ResourceLocation.parse("minecraft:logs")),
                List.of(Items.OAK_LOG)));

        Map<ResourceLocation, Research> map = new LinkedHashMap<>();
        // Each row is a research path and its unlocks array, wrapped as {"unlocks": ...} before it
        // is parsed.
        for (String[] r : new String[][] {
                {"tools", "[\"minecraft:iron_pickaxe\", {\"type\": \"recipe\", \"recipe\": \"minecraft:furnace\"}]"},
                {"logs", "[\"#minecraft:logs\"]"},
                {"everything", "[{\"type\": \"mod\", \"mod\": \"minecraft\", \"except\": [\"stone\", \"pig\"]}]"}}) {
            map.put(id(r[0]), ResearchParser.parse(id(r[0]),
                    JsonParser.parseString("{\"unlocks\": " + r[1] + "}").getAsJsonObject()));
        }
        ResearchRegistry.server().setResearches(map);
        // The cached table is invalidated after the new map is set, so compiled() reflects these
        // three researches.
        LockRegistry.server().invalidate();
        LockRegistry.Compiled c = LockRegistry.server().compiled();

        // An explicit item beats the mod rule; a tag beats it too, for the item and its block.
        assertArrayEquals(new ResourceLocation[] {id("tools")}, c.item(Items.IRON_PICKAXE));
        assertArrayEquals(new ResourceLocation[] {id("logs")}, c.item(Items.OAK_LOG));
        // The tag rule also reaches the block form of the oak log.
        assertArrayEquals(new ResourceLocation[] {id("logs")}, c.block(Blocks.OAK_LOG));
        // The mod rule covers the rest of its namespace but its exceptions.
        assertArrayEquals(new ResourceLocation[] {id("everything")}, c.item(Items.GLASS));
        // Stone is in the except list, so it maps to an empty array and no research locks it.
        assertArrayEquals(new ResourceLocation[0], c.item(Items.STONE));
        assertArrayEquals(new ResourceLocation[] {id("everything")}, c.entity(EntityType.HORSE));
        // The pig is excepted just as stone is, while the horse falls under the minecraft
        // namespace rule.
        assertArrayEquals(new ResourceLocation[0], c.entity(EntityType.PIG));
        // Recipes: the exact id, plus the mod rule's namespace.
        assertArrayEquals(new ResourceLocation[] {id("tools"), id("everything")},
                c.recipe(ResourceLocation.parse("minecraft:furnace")));
        assertArrayEquals(new ResourceLocation[] {id("everything")}, c.recipe(ResourceLocation.parse("minecraft:torch")));
        // A recipe outside the minecraft namespace matches no rule.
        assertArrayEquals(new ResourceLocation[0], c.recipe(ResourceLocation.parse("other:torch")));
    }
}
