// Stand-in for Minecraft's Advancement (the game is not available here).
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * An advancement as far as the host needs it: its criteria (by name) and the requirements (every
 * group needs one of its criteria; by default each criterion is its own group).
 */
public record Advancement(Set<String> criteria, List<List<String>> requirements) {

    /** Reads the {@code criteria} and {@code requirements} of an advancement JSON. */
    public static Advancement fromJson(JsonObject json) {
        Set<String> criteria = json.getAsJsonObject("criteria").keySet();
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                requirements.add(group.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList());
            }
        } else {
            criteria.forEach(name -> requirements.add(List.of(name)));
        }
        return new Advancement(Set.copyOf(criteria), requirements);
    }
}
