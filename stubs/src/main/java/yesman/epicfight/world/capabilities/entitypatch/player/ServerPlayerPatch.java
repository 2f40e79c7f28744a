// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch: a server player's patch, asked whether a hit lands.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import yesman.epicfight.api.utils.AttackResult;

public class ServerPlayerPatch extends PlayerPatch {
    public ServerPlayerPatch(ServerPlayer original) { super(original); }

    /** Whether a hit lands: a held skill (a guard) blocks it; the game's own hurt then deals what lands. */
    public AttackResult tryHurt(DamageSource source, float amount) {
        return holdingSkill != null ? new AttackResult(AttackResult.ResultType.BLOCKED, 0.0F) : AttackResult.success(amount);
    }
}
