// Stand-in for NeoForge's NetworkRegistry (the game is not available here).
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The registered payloads, and the in-JVM connections between server players and their clients.
 * A payload is encoded with its codec into a {@link RegistryFriendlyByteBuf}, decoded again and the
 * copy is handed to the other side's handler; {@link IPayloadContext#enqueueWork} runs on that side's
 * executor (the server's {@code execute}, the client's queue).
 */
public final class NetworkRegistry {
    private record PayloadInfo(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, PacketFlow flow) {
    }

    private record Connection(ServerPlayer serverPlayer, Executor serverThread, Player clientPlayer, Executor clientThread) {
    }

    private record Pending(ResourceLocation id, byte[] bytes) {
    }

    private record Context(Player player, Executor thread) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            return CompletableFuture.runAsync(task, thread);
        }
    }

    private static final Map<ResourceLocation, PayloadInfo> PAYLOADS = new HashMap<>();
    private static final Map<ServerPlayer, Connection> CONNECTIONS = new HashMap<>();
    /** Clientbound payloads (already encoded) sent before the player's client attached, like a connection's send queue. */
    private static final Map<ServerPlayer, List<Pending>> PENDING = new WeakHashMap<>();
    @Nullable
    private static Connection localClient;

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, PacketFlow flow) {
        PAYLOADS.put(type.id(), new PayloadInfo(codec, handler, flow));
    }

    /** The codec registered for a payload id and direction, or null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public static StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload> getCodec(ResourceLocation id,
            ConnectionProtocol protocol, PacketFlow flow) {
        PayloadInfo info = PAYLOADS.get(id);
        // Only play payloads exist here; NeoForge also has configuration-phase payloads.
        if (info == null || protocol != ConnectionProtocol.PLAY || info.flow() != flow) return null;
        return (StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload>) (StreamCodec<?, ?>) info.codec();
    }

    /** Connects a client player to its server player; payloads queued for it are delivered now. */
    public static void connectClient(ServerPlayer serverPlayer, Executor serverThread, Player clientPlayer, Executor clientThread) {
        Connection c = new Connection(serverPlayer, serverThread, clientPlayer, clientThread);
        CONNECTIONS.put(serverPlayer, c);
        localClient = c;
        List<Pending> pending = PENDING.remove(serverPlayer);
        if (pending != null) {
            for (Pending p : pending) receive(c, p.id(), p.bytes(), PacketFlow.CLIENTBOUND);
        }
    }

    public static void disconnectClient(ServerPlayer serverPlayer) {
        PENDING.remove(serverPlayer);
        if (CONNECTIONS.remove(serverPlayer) == localClient) localClient = null;
    }

    /** True when the payload goes server to client and the player is not a FakePlayer. */
    public static boolean hasChannel(ServerPlayer player, ResourceLocation id) {
        PayloadInfo info = PAYLOADS.get(id);
        // Only registration and FakePlayer are checked here; NeoForge also needs the client to
        // have the channel.
        return info != null && info.flow() == PacketFlow.CLIENTBOUND && !(player instanceof FakePlayer);
    }

    /** Server to the player's client; waits in the player's queue until its client attaches. Fake players get nothing. */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        if (player instanceof FakePlayer) return;
        byte[] bytes = encode(payload, PacketFlow.CLIENTBOUND, player);
        Connection c = CONNECTIONS.get(player);
        if (c != null) {
            receive(c, payload.type().id(), bytes, PacketFlow.CLIENTBOUND);
        } else {
            PENDING.computeIfAbsent(player, k -> new ArrayList<>()).add(new Pending(payload.type().id(), bytes));
        }
    }

    /** The local client to its server player; nothing is sent when no client is connected. */
    public static void sendToServer(CustomPacketPayload payload) {
        Connection c = localClient;
        if (c != null) receive(c, payload.type().id(), encode(payload, PacketFlow.SERVERBOUND, c.serverPlayer()), PacketFlow.SERVERBOUND);
    }

    @SuppressWarnings("rawtypes")
    private static StreamCodec codec(ResourceLocation id, PacketFlow flow) {
        StreamCodec codec = getCodec(id, ConnectionProtocol.PLAY, flow);
        if (codec == null) throw new IllegalStateException("Payload " + id + " is not registered " + flow);
        return codec;
    }

    @SuppressWarnings("unchecked")
    private static byte[] encode(CustomPacketPayload payload, PacketFlow flow, ServerPlayer player) {
        ByteBuf buf = Unpooled.buffer();
        codec(payload.type().id(), flow).encode(new RegistryFriendlyByteBuf(buf, player.registryAccess()), payload);
        return ByteBufUtil.getBytes(buf);
    }

    /** Decodes the bytes into a fresh payload and hands it to the receiving side's handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void receive(Connection c, ResourceLocation id, byte[] bytes, PacketFlow flow) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), c.serverPlayer().registryAccess());
        Object copy = codec(id, flow).decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        // The handler runs at once on the sender's thread here; NeoForge by default runs it later
        // on the receiving side's main thread.
        boolean toClient = flow == PacketFlow.CLIENTBOUND;
        ((IPayloadHandler) PAYLOADS.get(id).handler()).handle(copy, toClient
                ? new Context(c.clientPlayer(), c.clientThread()) : new Context(c.serverPlayer(), c.serverThread()));
    }
}
