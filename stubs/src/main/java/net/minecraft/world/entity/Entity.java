// Stand-in for Minecraft's net.minecraft.world.entity.Entity: only the members the mod calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/**
 * Keeps position, rotation, motion, riding and removal as plain fields. Unlike Minecraft's Entity,
 * it has no bounding box and no move method, so tick only records the old position and rotation
 * and counts ticks.
 */
public abstract class Entity extends AttachmentHolder {
    protected static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected final EntityType<?> type;
    protected Level level;
    protected int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected double x, y, z;
    protected float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    protected Vec3 deltaMovement = Vec3.ZERO;
    protected boolean onGround, sprinting, removed;
    protected Entity vehicle;
    protected String team;
    protected final Set<String> tags = new HashSet<>();
    public boolean hurtMarked;
    public int tickCount;
    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public EntityType<?> getType() { return type; }
    public Component getName() { return Component.translatable(type.getDescriptionId()); }
    public Set<String> getTags() { return tags; }
    public RandomSource getRandom() { return random; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }
    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick; }
    public float getViewXRot(float partialTick) { return partialTick == 1.0F ? xRot : xRotO + (xRot - xRotO) * partialTick; }
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(getViewXRot(partialTick)), yaw = Math.toRadians(-getViewYRot(partialTick));
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public float getBbHeight() { return type.height; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSprinting() { return sprinting; }
    public boolean isPassenger() { return vehicle != null; }
    /** Mounts {@code vehicle}, unless already riding something. */
    public boolean startRiding(Entity vehicle) {
        // Unlike Minecraft, the vehicle is not told: it gains no passenger, and no mount event or
        // ride check runs. stopRiding likewise only clears this field.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        return true;
    }
    public void stopRiding() { vehicle = null; }
    public Entity getVehicle() { return vehicle; }
    public boolean isSpectator() { return false; }
    public boolean isAlliedTo(Entity other) { return team != null && other != null && team.equals(other.team); }
    public boolean isAlive() { return !removed; }
    public void discard() { removed = true; }
    public boolean isRemoved() { return removed; }
    public void unsetRemoved() { removed = false; }
    /** A player's interaction (right click) with this entity; most entities do nothing. */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    /** The entity's save: its data attachments under NeoForge's key, then what its kind adds. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Minecraft's save also writes position, motion, rotation, UUID and other base fields.
        // This stub writes only the attachments and the kind's own data, so load restores nothing
        // else.
        CompoundTag attachments = serializeAttachments(null);
        if (!attachments.getAllKeys().isEmpty()) tag.put("neoforge:attachments", attachments);
        addAdditionalSaveData(tag);
        return tag;
    }
    /** Reads back what {@link #saveWithoutId} wrote. */
    public void load(CompoundTag tag) {
        if (tag.contains("neoforge:attachments", Tag.TAG_COMPOUND)) deserializeAttachments(null, tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }
    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
    public void tick() { xo = x; yo = y; zo = z; yRotO = yRot; xRotO = xRot; tickCount++; }
}
