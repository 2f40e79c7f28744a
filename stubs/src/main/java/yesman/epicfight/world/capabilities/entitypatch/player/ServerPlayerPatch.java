// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch: a server player's patch, hurt by Epic Fight's attacks.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import yesman.epicfight.api.utils.AttackResult;

public class ServerPlayerPatch extends PlayerPatch {
    public ServerPlayerPatch(ServerPlayer original) { super(original); }

    /** An Epic Fight attack's hit: hurts the player and says whether it landed. */
    public AttackResult tryHurt(DamageSource source, float amount) {
        return original.hurt(source, amount) ? AttackResult.success(amount) : new AttackResult(AttackResult.ResultType.BLOCKED, 0.0F);
    }
}
