// Stand-in for Minecraft's SoundSource (the game is not available here).
package net.minecraft.sounds;

/** Sound categories (each has its own volume slider). */
public enum SoundSource {
    MASTER("master"),
    MUSIC("music"),
    RECORDS("record"),
    WEATHER("weather"),
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player"),
    AMBIENT("ambient"),
    VOICE("voice");

    /**
     * No getName accessor, unlike the game.
     */
    private final String name;

    SoundSource(String name) {
        this.name = name;
    }
}
