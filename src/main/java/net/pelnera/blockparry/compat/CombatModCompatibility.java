/*
 * Bridges this mod's guard and stun state to Epic Fight without compiling against it. Epic Fight
 * objects arrive as plain Object values and are read, written and invoked by field or method name
 * through CompatReflection or Class.forName. The lock and guard queries first resolve a patch
 * object to its entity through entity(), then consult BlockingHandler, StunManager,
 * GuardCapability or the client-side counterpart. clearEpicFightInput, cancelActiveEpicFightSkill
 * and interruptAnimator undo pending input, skills and animations. While interruptAnimator runs,
 * it raises a per-thread flag that interrupting() reports.
 */
package net.pelnera.blockparry.compat;

import java.util.Collection;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.client.ClientCombatModCompatibility;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.blockparry.handler.BlockingHandler;

/** Runtime and reflection boundaries for Epic Fight. */
public final class CombatModCompatibility {
    /**
     * Per-thread rather than a shared field, so one thread's interrupt is invisible to other
     * threads. interruptAnimator clears it in finally.
     */
    private static final ThreadLocal<Boolean> INTERRUPTING = new ThreadLocal<>();
    private CombatModCompatibility() {
    }

    public static boolean epicFightLoaded() {
        return ModList.get().isLoaded("epicfight");
    }

    /**
     * Accepts either an Entity directly or an object whose original field holds one; anything else
     * yields null. The callers below treat null as not locked and not guarding.
     */
    public static Entity entity(Object patch) {
        Object original = patch instanceof Entity
                ? patch
                : CompatReflection.field(patch, "original");
        return original instanceof Entity entity ? entity : null;
    }

    /**
     * Non-living entities are never locked. In client-side worlds the check defers to the client
     * class. On the server, players follow the blocking lock, and other living entities are locked
     * only while stunned.
     */
    public static boolean actionsLocked(Object patch) {
        Entity entity = entity(patch);
        if (!(entity instanceof LivingEntity)) {
            return false;
        }
        if (entity.level().isClientSide) {
            return ClientCombatModCompatibility.actionsLocked(entity);
        }
        return entity instanceof Player player
                ? BlockingHandler.shouldLockActions(player)
                : StunManager.isStunned((LivingEntity) entity);
    }

    /**
     * Only players can be guarding; a player without the guard capability counts as not guarding.
     */
    public static boolean guarding(Object patch) {
        Entity entity = entity(patch);
        return entity instanceof Player player && GuardCapability.get(player)
                .map(IGuardData::isBlocking)
                .orElse(false);
    }

    public static void clearEpicFightInput(Object engine) {
        for (String name : new String[]{
                "mouseLeftPressToggle", "lightPress", "sneakPressToggle",
                "weaponInnatePressToggle", "attackLightPressToggle", "moverPressToggle"}) {
            CompatReflection.setField(engine, name, false);
        }
        for (String name : new String[]{
                "mouseLeftPressCounter", "sneakPressCounter",
                "weaponInnatePressCounter", "moverPressCounter"}) {
            CompatReflection.setField(engine, name, 0);
        }
        CompatReflection.setField(engine, "reserveCounter", -1);
        CompatReflection.setField(engine, "holdingFinished", true);
        CompatReflection.setField(engine, "chargeKeyUnpressed", true);
        for (String name : new String[]{
                "currentHoldingKey", "currentChargingKey",
                "reservedOrHoldingSkillSlot", "reservedOrChargingSkillSlot"}) {
            CompatReflection.setField(engine, name, null);
        }
        // Keeps the field's kind: a numeric reservedKey, including a boxed primitive, is reset to
        // -1, while any other value is reset to null. Writing null into a primitive field would
        // fail.
        Object reservedKey = CompatReflection.field(engine, "reservedKey");
        CompatReflection.setField(engine, "reservedKey",
                reservedKey instanceof Number ? -1 : null);
        // Queued packets are filtered by simple class name so that only cancellation requests
        // survive. A CPExecuteSkill without a workType is dropped unless its active field is
        // exactly false; with a workType it is dropped unless that value prints as CANCEL. For
        // example, a CPExecuteSkill with workType null and active null is removed, because active
        // is not Boolean.FALSE.
        for (String name : new String[]{"packets", "packetsToSend"}) {
            Object packets = CompatReflection.field(engine, name);
            if (packets instanceof Collection<?> collection) {
                collection.removeIf(packet -> {
                    String type = packet.getClass().getSimpleName();
                    if (type.equals("CPPlayAnimation")) {
                        return true;
                    }
                    if (type.equals("CPExecuteSkill")) {
                        Object workType = CompatReflection.field(packet, "workType");
                        return workType == null
                                ? !Boolean.FALSE.equals(CompatReflection.field(packet, "active"))
                                : !"CANCEL".equals(String.valueOf(workType));
                    }
                    if (type.equals("CPSkillRequest")) {
                        return !"CANCEL".equals(String.valueOf(
                                CompatReflection.field(packet, "workType")));
                    }
                    return false;
                });
            }
        }
    }

    /**
     * Prefers a no-argument cancel() and falls back to setCanceled(true) for events that lack it.
     */
    public static void cancelSkillEvent(Object event) {
        if (CompatReflection.hasMethod(event, "cancel")) {
            CompatReflection.call(event, "cancel");
        } else {
            CompatReflection.call(event, "setCanceled", true);
        }
    }

    /**
     * Each reset runs only when the matching holding or charging skill field is non-null.
     */
    public static void cancelActiveEpicFightSkill(Object patch) {
        if (CompatReflection.field(patch, "holdingSkill") != null) {
            CompatReflection.callVoid(patch, "resetHolding");
        }
        if (CompatReflection.field(patch, "chargingSkill") != null) {
            CompatReflection.callVoid(patch, "resetSkillCharging");
        }
    }

    public static boolean interrupting() {
        return Boolean.TRUE.equals(INTERRUPTING.get());
    }

    /**
     * Looks up the idle animation before raising the flag. With interrupting() true on this
     * thread, it cancels the patch's skills, plays idle instantly and clears every queued next
     * animation on the animator, its base layer and each composite layer. A layer is disabled
     * through its own disableLayer() when it has one, otherwise through the base layer's
     * disableLayer(key).
     */
    public static void interruptAnimator(Object animator) {
        try {
            Object idle = Class.forName("yesman.epicfight.gameasset.Animations")
                    .getField("BIPED_IDLE").get(null);
            INTERRUPTING.set(true);
            cancelActiveEpicFightSkill(CompatReflection.field(animator, "entitypatch"));
            CompatReflection.call(animator, "playAnimationInstantly", idle);
            CompatReflection.setField(animator, "nextPlaying", null);
            CompatReflection.setField(animator, "nextAnimation", null);
            Object base = CompatReflection.field(animator, "baseLayer");
            CompatReflection.setField(base, "nextAnimation", null);
            Object layers = CompatReflection.field(base, "compositeLayers");
            if (layers instanceof Map<?, ?> map) {
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    Object layer = entry.getValue();
                    CompatReflection.setField(layer, "nextAnimation", null);
                    if (CompatReflection.hasMethod(layer, "disableLayer")) {
                        CompatReflection.call(layer, "disableLayer");
                    } else {
                        CompatReflection.call(base, "disableLayer", entry.getKey());
                    }
                }
            }
        } catch (ReflectiveOperationException exception) {
            // Only reflective lookup failures are wrapped here; the finally block clears the flag
            // either way.
            throw new IllegalStateException("Epic Fight animation API changed", exception);
        } finally {
            INTERRUPTING.remove();
        }
    }

    /**
     * Builds an AttackResult for a successful hit of the given amount. It uses a static
     * success(float) factory when one exists, and otherwise the constructor taking
     * ResultType.SUCCESS and the amount.
     */
    public static Object successfulHurt(float amount) {
        try {
            Class<?> result = Class.forName("yesman.epicfight.api.utils.AttackResult");
            try {
                return result.getMethod("success", float.class).invoke(null, amount);
            } catch (NoSuchMethodException ignored) {
                Class<?> kind = Class.forName("yesman.epicfight.api.utils.AttackResult$ResultType");
                Object success = kind.getField("SUCCESS").get(null);
                return result.getConstructor(kind, float.class).newInstance(success, amount);
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Epic Fight damage API changed", exception);
        }
    }
}
