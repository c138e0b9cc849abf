/*
 * Runs research JSON files through the reload listener's apply step and checks which ids reach the
 * server registry. An empty object passes, and so does a file whose NeoForge condition is a
 * negated mod_loaded check. Three files are left out: one listing a mod that is not loaded, one
 * whose mod_loaded condition fails, and one with an unknown requirement type.
 */
package dev.brarorel.researchit.research;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.brarorel.researchit.research.requirement.BuiltinRequirements;
import dev.brarorel.researchit.research.unlock.BuiltinUnlocks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.neoforged.neoforge.common.conditions.ICondition;

import org.junit.jupiter.api.Test;

class ResearchReloadListenerTest {

    @Test
    void requiredModsAndConditionsFilterAndBadFilesAreSkipped() {
        Bootstrap.bootStrap();
        BuiltinRequirements.register();
        BuiltinUnlocks.register();
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        files.put(id("plain"), JsonParser.parseString("{}"));
        files.put(id("needs_mod"), JsonParser.parseString("{\"required_mods\": [\"absent_mod\"]}"));
        files.put(id("condition_off"), JsonParser.parseString(
                "{\"neoforge:conditions\": [{\"type\": \"neoforge:mod_loaded\", \"modid\": \"absent_mod\"}]}"));
        files.put(id("condition_on"), JsonParser.parseString(
                "{\"neoforge:conditions\": [{\"type\": \"neoforge:not\", \"value\":"
                        + " {\"type\": \"neoforge:mod_loaded\", \"modid\": \"absent_mod\"}}]}"));
        // nope matches no requirement type registered above, and the file is skipped without
        // stopping the other files from loading.
        files.put(id("broken"), JsonParser.parseString("{\"requirements\": [{\"type\": \"nope\"}]}"));

        // apply gets null for its resource manager and profiler arguments; its result is read back
        // from the shared server registry below.
        new ResearchReloadListener.Researches(ICondition.IContext.EMPTY, RegistryAccess.fromBuiltIn())
                .apply(files, null, null);

        assertEquals(Set.of(id("plain"), id("condition_on")), ResearchRegistry.server().map().keySet());
    }

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("researchit", path);
    }
}
