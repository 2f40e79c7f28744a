// Stand-in for Minecraft's net.minecraft.world.entity.TamableAnimal: only the members the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob {
    protected UUID ownerUUID;
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }
    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = ownerUUID; }
    public LivingEntity getOwner() {
        if (ownerUUID == null || level == null) return null;
        for (Player player : level.players()) if (ownerUUID.equals(player.getUUID())) return player;
        return null;
    }
}
