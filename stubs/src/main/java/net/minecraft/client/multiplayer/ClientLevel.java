// Stand-in for Minecraft's ClientLevel (the game is not available here).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The client's copy of one server level. When made it copies the server's blocks and the
 * update tags of its block entities (what chunk data would carry); afterwards it is fed by the
 * server level's block updates (the new state, and the block entity's update packet) and block
 * events, handled on the client thread. Client block entity tickers run in {@link #tick()}.
 */
public class ClientLevel extends Level {
    private final ServerLevel serverLevel;
    private final Level.Listener listener;

    public ClientLevel(ClientPacketListener connection, ServerLevel serverLevel) {
        super(serverLevel.dimension(), true, serverLevel.registryAccess());
        this.serverLevel = serverLevel;
        setGameTime(serverLevel.getGameTime());
        setDayTime(serverLevel.getDayTime());
        copyChunks();
        Minecraft minecraft = Minecraft.getInstance();
        this.listener = new Level.Listener() {
            @Override
            public void blockUpdated(Level level, BlockPos pos, BlockState oldState, BlockState newState, int flags) {
                BlockPos at = pos.immutable();
                Packet<ClientGamePacketListener> packet = null;
                BlockEntity be = level.getBlockEntity(at);
                if (be != null) packet = be.getUpdatePacket();
                Packet<ClientGamePacketListener> data = packet;
                minecraft.execute(() -> {
                    if (minecraft.level != ClientLevel.this) return;
                    setBlock(at, newState, Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
                    if (data != null) data.handle(connection);
                });
            }

            @Override
            public void blockEvent(Level level, BlockPos pos, Block block, int id, int param) {
                BlockPos at = pos.immutable();
                minecraft.execute(() -> {
                    if (minecraft.level == ClientLevel.this) ClientLevel.this.blockEvent(at, block, id, param);
                });
            }
        };
        serverLevel.addListener(listener);
    }

    /** Copies every block and the update tag of every block entity of the server level. */
    private void copyChunks() {
        for (LevelChunk chunk : serverLevel.getChunkSource().getLoadedChunks()) {
            boolean unsaved = chunk.isUnsaved();
            CompoundTag tag = chunk.save(serverLevel.registryAccess());
            chunk.setUnsaved(unsaved);
            ListTag blocks = tag.getList("blocks", Tag.TAG_COMPOUND);
            for (int i = 0; i < blocks.size(); i++) {
                CompoundTag b = blocks.getCompound(i);
                BlockPos pos = new BlockPos(b.getInt("x"), b.getInt("y"), b.getInt("z"));
                LevelChunk.readBlockState(b).ifPresent(state -> setBlock(pos, state, Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE));
            }
            for (BlockEntity serverBe : new ArrayList<>(chunk.getBlockEntities().values())) {
                if (serverBe.isRemoved()) continue;
                BlockEntity clientBe = getBlockEntity(serverBe.getBlockPos());
                if (clientBe != null) {
                    clientBe.handleUpdateTag(serverBe.getUpdateTag(serverLevel.registryAccess()), registryAccess());
                }
            }
        }
    }

    /** A block entity's data packet: the client block entity reads it. */
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet, Connection connection) {
        BlockEntity be = getBlockEntity(packet.getPos());
        if (be != null && be.getType() == packet.getType()) {
            be.onDataPacket(connection, packet, registryAccess());
        }
    }

    /** One client tick: the clock follows the server, client block entity tickers run. */
    public void tick() {
        // The game's tick takes a BooleanSupplier and moves the clock forward itself between time
        // packets; here both times are copied from the server level.
        setGameTime(serverLevel.getGameTime());
        setDayTime(serverLevel.getDayTime());
        tickBlockEntities();
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        super.addParticle(particle, x, y, z, dx, dy, dz);
        // Every particle is created here; the game goes through the level renderer, which skips
        // some by distance and by the particle setting.
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    /** The server level this level copies. */
    public ServerLevel serverLevel() {
        return serverLevel;
    }

    /** Stops following the server level. */
    @Override
    public void close() {
        serverLevel.removeListener(listener);
    }
}
