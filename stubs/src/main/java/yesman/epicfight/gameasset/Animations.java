// Stand-in for Epic Fight's yesman.epicfight.gameasset.Animations: the animations the skills play, and idle.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.Layer;

public final class Animations {
    public static final StaticAnimation BIPED_IDLE = new StaticAnimation("biped/living/idle", 0, null);
    public static final StaticAnimation SWORD_AUTO1 = new StaticAnimation("biped/combat/sword_auto1", 12, null);
    public static final StaticAnimation SWORD_GUARD = new StaticAnimation("biped/skill/guard_sword", 20, Layer.Priority.HIGH);
}
