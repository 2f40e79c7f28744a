/*
 * Decides per entity whether the custom shield animation applies in first or third person, and
 * tracks per thread which entity and guard hand a vanilla draw is rendering. renderVanilla sets
 * that state around a draw callback, so code run inside it can ask rendering and renderedHand.
 * Nested calls restore the outer state when they finish.
 */
package net.pelnera.blockparry.client;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.pelnera.blockparry.core.ShieldCompatibility;
import net.pelnera.blockparry.core.ShieldUsePolicy;

public final class ShieldAnimationPolicy {
    private static final class RenderState {
        final LivingEntity entity;
        final InteractionHand hand;

        RenderState(LivingEntity entity, InteractionHand hand) {
            this.entity = entity;
            this.hand = hand;
        }
    }

    /**
     * A null value means no vanilla draw is in progress on this thread.
     */
    private static final ThreadLocal<RenderState> RENDERING = new ThreadLocal<>();

    private ShieldAnimationPolicy() {
    }

    public static boolean firstPerson(LivingEntity entity) {
        return ShieldUsePolicy.customShieldAnimation(
            ShieldCompatibility.hasShieldInHands(entity), ShieldUsePolicy.clientFirstPerson());
    }

    public static boolean thirdPerson(LivingEntity entity) {
        return ShieldUsePolicy.customShieldAnimation(
            ShieldCompatibility.hasShieldInHands(entity), ShieldUsePolicy.clientThirdPerson());
    }

    public static InteractionHand vanillaGuardHand(LivingEntity entity) {
        // Only entities with an active client guard pose get a hand, and the off hand is checked
        // first, so shields in both hands resolve to OFF_HAND.
        if (entity == null || !ClientGuardPoseState.isActive(entity.getUUID())) return null;
        if (ShieldCompatibility.isShield(entity.getItemInHand(InteractionHand.OFF_HAND), entity)) return InteractionHand.OFF_HAND;
        if (ShieldCompatibility.isShield(entity.getItemInHand(InteractionHand.MAIN_HAND), entity)) return InteractionHand.MAIN_HAND;
        return null;
    }

    public static boolean rendering(LivingEntity entity) {
        RenderState state = RENDERING.get();
        // Entities are compared by reference, not by UUID.
        return state != null && state.entity == entity && entity != null;
    }

    public static InteractionHand renderedHand(LivingEntity entity) {
        RenderState state = RENDERING.get();
        // Null here means either no draw is active for this entity or the draw had no guard hand.
        return state != null && state.entity == entity ? state.hand : null;
    }

    public static void renderVanilla(LivingEntity entity, Runnable draw) {
        RenderState previous = RENDERING.get();
        RENDERING.set(new RenderState(entity, vanillaGuardHand(entity)));
        try {
            draw.run();
        } finally {
            if (previous == null) RENDERING.remove();
            else RENDERING.set(previous);
        }
    }
}
