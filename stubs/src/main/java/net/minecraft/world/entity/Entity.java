// Stand-in for Minecraft's Entity (the game is not available here).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

import org.jetbrains.annotations.Nullable;

/** Anything that moves in a level: players, mobs, dropped items, experience orbs. */
public abstract class Entity extends net.neoforged.neoforge.attachment.AttachmentHolder {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    public int tickCount;
    private boolean removed;
    @Nullable
    private Entity vehicle;
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    @Nullable
    public MinecraftServer getServer() {
        return level.getServer();
    }

    public Component getName() {
        // Ignores custom names, which Minecraft's getName returns in place of the type's name when
        // set.
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    /** Entities other than players ignore messages. */
    public void sendSystemMessage(Component message) {
    }

    public boolean hasPermissions(int level) {
        return false;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** The horizontal direction of the yaw: 0 south, 90 west, 180 north, 270 east. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public double getEyeY() {
        // Every type gets 0.85 of its height here; in Minecraft some types, players among them,
        // set their own eye height.
        return y + type.getHeight() * 0.85;
    }

    public double distanceToSqr(Vec3 pos) {
        return position().distanceToSqr(pos);
    }

    /** One game tick. */
    public void tick() {
        tickCount++;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** The entity leaves the level for good (and stops riding). */
    public void remove(RemovalReason reason) {
        // Keeps no reason and ejects no passengers, unlike Minecraft's remove; only this entity's
        // own ride ends.
        removed = true;
        stopRiding();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    /** Right click on this entity by a player; plain entities do nothing. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Mounts {@code vehicle}; NeoForge's EntityMountEvent may veto it. */
    public boolean startRiding(Entity vehicle) {
        if (vehicle == this || vehicle.isRemoved()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true)).isCanceled()) return false;
        stopRiding();
        // Only the rider records the link; Minecraft also puts the rider in the vehicle's
        // passenger list and asks whether the vehicle accepts it.
        this.vehicle = vehicle;
        return true;
    }

    /** Dismounts; NeoForge's EntityMountEvent may veto it. */
    public void stopRiding() {
        if (vehicle != null && !NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false)).isCanceled()) {
            vehicle = null;
        }
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
