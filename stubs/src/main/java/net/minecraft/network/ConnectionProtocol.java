// Stand-in for Minecraft's ConnectionProtocol (the game is not available here).
package net.minecraft.network;

/** The phases of a connection. */
public enum ConnectionProtocol {
    HANDSHAKING("handshake"),
    PLAY("play"),
    STATUS("status"),
    LOGIN("login"),
    CONFIGURATION("configuration");

    private final String id;

    ConnectionProtocol(String id) {
        this.id = id;
    }
}
