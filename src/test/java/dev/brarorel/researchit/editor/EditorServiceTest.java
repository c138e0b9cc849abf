/*
 * Follows one editing session through EditorClient as an operator. It saves a new research into
 * the world's editor datapack, refuses an id that climbs out of the research folder, edits and
 * undoes, deletes both a pack-shipped and an editor-only research, and creates and deletes a
 * category. Each client call is followed by two ticks so the request reaches the server and the
 * reply with its feedback reaches the client. The server is then restarted on the same folder to
 * show the editor pack is read back. Finally a player without permission level 2 is connected to
 * show a save is refused.
 */
package dev.brarorel.researchit.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.brarorel.researchit.ResearchIt;
import dev.brarorel.researchit.TestGame;
import dev.brarorel.researchit.client.ClientResearchData;
import dev.brarorel.researchit.client.editor.EditorClient;
import dev.brarorel.researchit.research.ResearchRegistry;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorServiceTest {

    @TempDir
    Path world;

    @Test
    void operatorSavesEditsUndoesAndDeletesOthersCannot() throws Exception {
        ServerPlayer dev = TestGame.start(world);
        ResourceLocation id = ResearchIt.id("telescopes");
        // The file sits at data/<namespace>/researchit/research, with the namespace researchit
        // taken from the id.
        Path file = world.resolve("datapacks/researchit_editor/data/researchit/researchit/research/telescopes.json");

        // Saved from the client: written to the world's editor pack, live on both sides.
        EditorClient.saveResearch(id, JsonParser.parseString("""
                {"title": "Telescopes", "time": "30s", "category": "researchit:basics",
                 "requirements": [{"type": "researchit:item", "item": "minecraft:glass", "count": 2}],
                 "unlocks": ["minecraft:torch"]}""").getAsJsonObject());
        TestGame.tick(dev.server, 2);
        assertTrue(Files.exists(file));
        // The saved time "30s" must become 600 ticks, 30 seconds at 20 ticks each.
        assertEquals(600, ResearchRegistry.server().get(id).timeTicks());
        assertNotNull(ResearchRegistry.client().get(id));
        assertEquals("Saved", ClientResearchData.stationFeedback.getString());

        // An id whose path climbs out of the research folder is refused: nothing is written beside the world.
        EditorClient.saveResearch(ResourceLocation.fromNamespaceAndPath("researchit", "../../../../../../escape"),
                JsonParser.parseString("{\"title\": \"Escape\", \"category\": \"researchit:basics\"}").getAsJsonObject());
        TestGame.tick(dev.server, 2);
        assertFalse(Files.exists(world.resolve("escape.json")));
        assertTrue(ClientResearchData.stationFeedback.getString().startsWith("Invalid JSON: Not a valid id"));

        // An edit, then undo brings the first version back.
        JsonObject edited = ResearchRegistry.server().get(id).json().deepCopy();
        edited.addProperty("title", "Big Telescopes");
        EditorClient.saveResearch(id, edited);
        TestGame.tick(dev.server, 2);
        assertEquals("Big Telescopes", ResearchRegistry.server().get(id).title().getString());
        // undo returns true when a previous version exists; here it must restore the "Telescopes"
        // title from the first save.
        assertTrue(EditorClient.undo());
        TestGame.tick(dev.server, 2);
        assertEquals("Telescopes", ResearchRegistry.server().get(id).title().getString());

        // Deleting what the example pack ships writes a disabling file; editor-only files are removed.
        EditorClient.deleteResearch(ResearchIt.id("animal_husbandry"));
        EditorClient.deleteResearch(id);
        TestGame.tick(dev.server, 2);
        assertNull(ResearchRegistry.server().get(ResearchIt.id("animal_husbandry")));
        assertTrue(Files.exists(file.resolveSibling("animal_husbandry.json")));
        assertFalse(Files.exists(file));

        // A category created, then deleted.
        ResourceLocation cat = ResearchIt.id("optics");
        EditorClient.saveCategory(cat, JsonParser.parseString("{\"title\": \"Optics\"}").getAsJsonObject());
        TestGame.tick(dev.server, 2);
        // The category is read from the client registry, proving the save was synced as well as
        // stored.
        assertEquals("Optics", ResearchRegistry.client().category(cat).title().getString());
        EditorClient.deleteCategory(cat);
        TestGame.tick(dev.server, 2);
        assertFalse(ResearchRegistry.server().rawCategories().containsKey(cat));

        // A restart reads the editor pack back.
        dev.server.stop();
        ServerPlayer again = TestGame.start(world);
        assertNull(ResearchRegistry.server().get(ResearchIt.id("animal_husbandry")));

        // Without permission 2 nothing is written.
        Minecraft.getInstance().connect(again.server, again.server.getPlayerList().placeNewPlayer("Alex", 0));
        EditorClient.saveResearch(id, JsonParser.parseString("{\"title\": \"Nope\"}").getAsJsonObject());
        TestGame.tick(again.server, 2);
        assertEquals("You need permission level 2 to edit research", ClientResearchData.stationFeedback.getString());
        // The telescopes file was deleted earlier, so its absence here shows the refused save
        // wrote nothing.
        assertFalse(Files.exists(file));
        again.server.stop();
    }
}
