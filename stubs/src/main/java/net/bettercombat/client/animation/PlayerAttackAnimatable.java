// Stand-in for Better Combat's net.bettercombat.client.animation.PlayerAttackAnimatable: what its mixin adds to client players.
package net.bettercombat.client.animation;

public interface PlayerAttackAnimatable {
    void playAttackAnimation(String animationName);
    void stopAttackAnimation(float length);
    void updateAnimationsOnTick();
}
