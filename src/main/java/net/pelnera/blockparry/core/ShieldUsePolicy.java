/*
 * Holds pure rule functions that decide whether a guard may start, whether a native shield is
 * locked, and whether the custom animation applies. It also keeps client-side copies of flags sent
 * by the server. These copies are volatile statics, so any thread reads the latest value.
 * resetClient puts them back to their defaults: not allowed, shield locked, and both camera
 * perspectives on.
 */
package net.pelnera.blockparry.core;

public final class ShieldUsePolicy {
    private static volatile boolean clientAllowed;
    private static volatile boolean clientShieldLocked = true;
    private static volatile boolean clientThirdPerson = true;
    private static volatile boolean clientFirstPerson = true;

    public static boolean clientShieldLocked() { return clientShieldLocked; }

    public static boolean clientFirstPerson() { return clientFirstPerson; }

    public static boolean clientThirdPerson() { return clientThirdPerson; }

    /**
     * All three server flags are replaced together.
     */
    public static void acceptServerRules(boolean shieldLocked, boolean firstPerson, boolean thirdPerson) {
        clientShieldLocked = shieldLocked;
        clientFirstPerson = firstPerson;
        clientThirdPerson = thirdPerson;
    }

    public static boolean canGuard(boolean hasRegisteredShield, boolean shieldOnly, boolean vanillaShieldUseEnabled) {
        // This short form assumes there is no other guard item and that bare hands are allowed.
        return canGuard(hasRegisteredShield, false, shieldOnly, false, vanillaShieldUseEnabled);
    }

    public static boolean canGuard(boolean hasRegisteredShield, boolean hasOtherGuardItem, boolean shieldOnly, boolean noBareHands, boolean vanillaShieldUseEnabled) {
        // A registered shield can guard only while vanilla shield use is off. Without one,
        // guarding needs shieldOnly off, and when bare hands are forbidden it also needs another
        // guard item.
        if (hasRegisteredShield) return !vanillaShieldUseEnabled;
        return !shieldOnly && (!noBareHands || hasOtherGuardItem);
    }

    public static boolean nativeShieldLocked(boolean cooldown, boolean intervalCooldown, boolean afterGuardBreak,
                                             boolean consumesStamina, float stamina, float required) {
        // Because && binds tighter than ||, either cooldown locks the shield by itself. Stamina
        // matters only after a guard break or when guarding consumes stamina, and NaN stamina
        // counts as too low. For example, consumesStamina true with stamina 2 and required 3 gives
        // a lock.
        return cooldown || intervalCooldown
                || (afterGuardBreak || consumesStamina) && (!Float.isFinite(stamina) || stamina < required);
    }

    public static boolean customShieldAnimation(boolean hasRegisteredShield, boolean customAnimationEnabled) {
        // Items that are not registered shields always use the custom animation; registered
        // shields use it only when it is enabled.
        return !hasRegisteredShield || customAnimationEnabled;
    }

    public static boolean clientAllowed() { return clientAllowed; }

    public static void setClientAllowed(boolean allowed) { clientAllowed = allowed; }

    public static void resetClient() {
        clientAllowed = false;
        clientShieldLocked = true;
        clientFirstPerson = true;
        clientThirdPerson = true;
    }

    private ShieldUsePolicy() {}
}
