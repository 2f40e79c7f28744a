// Stand-in for Minecraft's net.minecraft.world.entity.TamableAnimal: a mob a player owns, which sits or stands when its owner interacts with it.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Mob {
    protected UUID ownerUUID;
    protected boolean orderedToSit;
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }
    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = ownerUUID; }
    public LivingEntity getOwner() {
        if (ownerUUID == null) return null;
        for (Player player : level.players()) if (ownerUUID.equals(player.getUUID())) return player;
        return null;
    }
    public boolean isOrderedToSit() { return orderedToSit; }
    @Override public InteractionResult interact(Player player, InteractionHand hand) {
        if (getOwner() != player) return InteractionResult.PASS;
        // Minecraft's TamableAnimal has no such toggle; sitting is handled by each tamed mob's own
        // interaction, such as Wolf's.
        orderedToSit = !orderedToSit;
        return InteractionResult.SUCCESS;
    }
}
