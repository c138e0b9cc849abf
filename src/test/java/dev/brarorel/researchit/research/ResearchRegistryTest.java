/*
 * Builds research entries from JSON holding only a dependencies list, loads them into the server
 * registry and checks what survives. A two-entry cycle and an entry depending on that cycle are
 * dropped. An entry naming one present and one absent dependency is kept.
 */
package dev.brarorel.researchit.research;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;

import org.junit.jupiter.api.Test;

class ResearchRegistryTest {

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("researchit", path);
    }

    /**
     * deps goes into the JSON array as is, so callers pass quoted ids joined by commas, or an
     * empty string for no dependencies.
     */
    static void add(Map<ResourceLocation, Research> map, String path, String deps) {
        map.put(id(path), ResearchParser.parse(id(path),
                JsonParser.parseString("{\"dependencies\": [" + deps + "]}").getAsJsonObject()));
    }

    @Test
    void dropsCyclesAndWhatDependsOnThem() {
        Bootstrap.bootStrap();
        Map<ResourceLocation, Research> map = new LinkedHashMap<>();
        add(map, "root", "");
        add(map, "a", "\"b\"");
        add(map, "b", "\"a\"");
        add(map, "after_cycle", "\"a\"");
        // missing is never added, yet child stays and only root counts as its valid dependency.
        add(map, "child", "\"root\", \"missing\"");

        ResearchRegistry reg = ResearchRegistry.server();
        reg.setResearches(map);

        assertNull(reg.get(id("a")));
        assertNull(reg.get(id("b")));
        assertNull(reg.get(id("after_cycle")));
        assertNotNull(reg.get(id("child")));
        assertEquals(List.of(id("child")), reg.dependents(id("root")));
        assertEquals(List.of(), reg.dependents(id("missing")));
        assertEquals(List.of(id("root")), reg.validDependencies(reg.get(id("child"))));
    }
}
