// Stand-in for Minecraft's AdvancementProgress (the game is not available here).
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Which criteria of one advancement a player has met. */
public class AdvancementProgress {
    private final Set<String> done = new HashSet<>();
    private List<List<String>> requirements = List.of();

    public void update(Advancement advancement) {
        this.requirements = advancement.requirements();
        done.retainAll(advancement.criteria());
    }

    /** Done when every requirement group has a met criterion (and there is at least one group). */
    public boolean isDone() {
        return !requirements.isEmpty()
                && requirements.stream().allMatch(group -> group.stream().anyMatch(done::contains));
    }

    /**
     * Names outside the advancement's criteria are recorded here; the game ignores them.
     */
    public boolean grantProgress(String criterion) {
        return done.add(criterion);
    }
}
