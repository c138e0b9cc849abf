// Stand-in for Minecraft's PackType (the game is not available here).
package net.minecraft.server.packs;

/** Client assets or server data: the top folder a pack keeps them in. */
public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
