// Stand-in for Minecraft's Connection (the game is not available here).
package net.minecraft.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

/** One side of an in-memory connection; the host links it to the other side's handler. */
public class Connection {
    private final PacketFlow receiving;
    private Consumer<Packet<?>> sink;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    /** Where sent packets go (the other side's handler), or null when unlinked. */
    public void setSink(Consumer<Packet<?>> sink) {
        this.sink = sink;
    }
}
