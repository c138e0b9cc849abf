// Stand-in for Minecraft's SoundManager (the game is not available here).
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays nothing; keeps the sounds asked for, in order. */
public class SoundManager {
    private final List<SoundInstance> played = new CopyOnWriteArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    /** Every sound played so far, oldest first. */
    public List<SoundInstance> playedSounds() {
        return List.copyOf(played);
    }
}
