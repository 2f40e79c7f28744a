/*
 * Breaks off an attacker's current action on the server when a perfect block lands. interrupt
 * stops item use, then asks the Mine Mine no Mi bridge to stop the attacker's active abilities. If
 * that stops nothing, it calls an interrupt-style method found by name on the attacker's class.
 * Both results go into an event posted on the NeoForge bus, and the event's answer is returned.
 * Reflection failures are caught, some logged at debug, so a missing or different optional mod
 * only leads to false. Interrupt methods are cached per attacker class, and the bridge resolves
 * its methods once, when its class initializes.
 */
package net.pelnera.blockparry.core;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.pelnera.blockparry.SolsGuardCombat;
import net.pelnera.blockparry.api.GuardAttackKind;
import net.pelnera.blockparry.api.event.PerfectBlockAttackInterruptEvent;

public final class PerfectBlockAttackInterrupter {
    /**
     * Names are tried in this order, and the first suitable public instance method wins.
     */
    private static final String[] GENERIC_INTERRUPT_METHODS = {
            "interruptCasting",
            "cancelCasting",
            "stopCasting",
            "interruptChanneling",
            "cancelChanneling",
            "stopChanneling",
            "interruptCurrentSpell",
            "cancelCurrentSpell",
            "stopCurrentSpell",
            "interruptCurrentAbility",
            "cancelCurrentAbility",
            "stopCurrentAbility"
    };
    /**
     * A getter here returning Boolean.TRUE marks an ability, or one of its components, as still
     * running.
     */
    private static final String[] ACTIVE_STATE_METHODS = {
            "isContinuous",
            "isCharging",
            "hasGrabbedEntity"
    };
    /**
     * ConcurrentHashMap cannot hold null values, so an empty Optional records that a class has no
     * interrupt method and spares a repeat scan.
     */
    private static final Map<Class<?>, Optional<Method>> GENERIC_METHOD_CACHE = new ConcurrentHashMap<>();

    private PerfectBlockAttackInterrupter() {
    }

    public static boolean interrupt(
            ServerPlayer defender,
            LivingEntity attacker,
            @Nullable Entity directEntity,
            DamageSource source,
            GuardAttackKind kind) {
        // On the client side, nothing is stopped and no event is posted.
        if (attacker == null || attacker.level().isClientSide) {
            return false;
        }
        // Whether an item was in use is captured before it is stopped, so the event can report it.
        boolean itemUse = attacker.isUsingItem();
        if (itemUse) {
            attacker.stopUsingItem();
        }
        boolean ability = MineMineNoMiBridge.interrupt(attacker);
        // The generic method is tried only when the bridge stopped no ability.
        if (!ability) {
            ability = invokeGenericInterrupt(attacker);
        }
        PerfectBlockAttackInterruptEvent event = new PerfectBlockAttackInterruptEvent(
                defender,
                attacker,
                directEntity,
                source,
                kind,
                itemUse,
                ability);
        NeoForge.EVENT_BUS.post(event);
        // The return value comes from the event's wasInterrupted after posting, not straight from
        // itemUse or ability.
        return event.wasInterrupted();
    }

    /**
     * Returns true if any active-state getter on the ability returns TRUE, or if getComponents
     * returns a Map with any value for which one does. A null ability, or a non-Map components
     * value, gives false.
     */
    static boolean isActiveAbilityObject(@Nullable Object ability) {
        if (ability == null) {
            return false;
        }
        if (anyTrue(ability, ACTIVE_STATE_METHODS)) {
            return true;
        }
        Object components = invokeNoArgs(ability, "getComponents");
        if (!(components instanceof Map<?, ?> componentMap)) {
            return false;
        }
        for (Object component : componentMap.values()) {
            if (anyTrue(component, ACTIVE_STATE_METHODS)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    static Method findGenericInterruptMethod(Class<?> type) {
        for (String name : GENERIC_INTERRUPT_METHODS) {
            try {
                Method method = type.getMethod(name);
                if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Class<?> returnType = method.getReturnType();
                if (returnType == void.class || returnType == boolean.class || returnType == Boolean.class) {
                    return method;
                }
            } catch (NoSuchMethodException | SecurityException ignored) {
            }
        }
        return null;
    }

    private static boolean invokeGenericInterrupt(LivingEntity attacker) {
        Optional<Method> cached = GENERIC_METHOD_CACHE.computeIfAbsent(
                attacker.getClass(),
                type -> Optional.ofNullable(findGenericInterruptMethod(type)));
        if (cached.isEmpty()) {
            return false;
        }
        try {
            Object result = cached.get().invoke(attacker);
            // A void method returns null and counts as success. A Boolean result is used as is, so
            // an interrupt method returning false gives false.
            return !(result instanceof Boolean) || ((Boolean) result).booleanValue();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            SolsGuardCombat.LOGGER.debug("Modded cast interruption failed for {}", attacker.getClass().getName(),
                    exception);
            return false;
        }
    }

    /**
     * Stops at the first getter that returns TRUE. A null target is never active.
     */
    private static boolean anyTrue(Object target, String[] methodNames) {
        if (target == null) {
            return false;
        }
        for (String name : methodNames) {
            Object value = invokeNoArgs(target, name);
            if (Boolean.TRUE.equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static Object invokeNoArgs(Object target, String name) {
        try {
            Method method = target.getClass().getMethod(name);
            if (method.getParameterCount() != 0) {
                return null;
            }
            return method.invoke(target);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    private static final class MineMineNoMiBridge {
        /**
         * If any required class or method is absent, this stays empty and interrupt always returns
         * false.
         */
        private static final Optional<Methods> METHODS = load();

        static boolean interrupt(LivingEntity attacker) {
            if (METHODS.isEmpty()) {
                return false;
            }
            Methods methods = METHODS.get();
            try {
                // The capability lookup is static, hence the null receiver. Its result may be
                // wrapped in an Optional, which is unwrapped here.
                Object data = methods.getAbilityData.invoke(null, attacker);
                if (data instanceof Optional<?> optional) {
                    data = optional.orElse(null);
                }
                if (data == null) {
                    return false;
                }
                Object raw = methods.getAbilities.invoke(data);
                // The copy keeps the loop independent of the mod's collection while abilities are
                // being stopped. A result that is not a Collection means no abilities.
                Collection<?> abilities = raw instanceof Collection<?> collection
                        ? new ArrayList<>(collection)
                        : Collections.emptyList();
                boolean interrupted = false;
                for (Object ability : abilities) {
                    if (!isActiveAbilityObject(ability)) {
                        continue;
                    }
                    // Every active ability is stopped, and one stop is enough to report success.
                    methods.emergencyStop.invoke(null, attacker, ability);
                    interrupted = true;
                }
                return interrupted;
            } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                SolsGuardCombat.LOGGER.debug("Mine Mine no Mi continuous-ability interruption failed", exception);
                return false;
            }
        }

        /**
         * All four classes and all three methods must resolve, or the bridge stays disabled.
         */
        private static Optional<Methods> load() {
            try {
                Class<?> capability = Class
                        .forName("xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability");
                Class<?> data = Class.forName("xyz.pixelatedw.mineminenomi.data.entity.ability.IAbilityData");
                Class<?> helper = Class.forName("xyz.pixelatedw.mineminenomi.api.helpers.AbilityHelper");
                Class<?> ability = Class.forName("xyz.pixelatedw.mineminenomi.api.abilities.IAbility");
                return Optional.of(new Methods(
                        capability.getMethod("get", LivingEntity.class),
                        data.getMethod("getEquippedAndPassiveAbilities"),
                        helper.getMethod("emergencyStopAbility", LivingEntity.class, ability)));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError absent) {
                return Optional.empty();
            }
        }

        private static final class Methods {
            final Method getAbilityData;
            final Method getAbilities;
            final Method emergencyStop;

            Methods(Method getAbilityData, Method getAbilities, Method emergencyStop) {
                this.getAbilityData = getAbilityData;
                this.getAbilities = getAbilities;
                this.emergencyStop = emergencyStop;
            }
        }
    }
}
