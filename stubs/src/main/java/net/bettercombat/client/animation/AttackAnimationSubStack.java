// Stand-in for Better Combat's net.bettercombat.client.animation.AttackAnimationSubStack: the playerAnimator layer a player's attack animation plays on.
package net.bettercombat.client.animation;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;

public class AttackAnimationSubStack {
    public final ModifierLayer<IAnimation> base = new ModifierLayer<>();
}
