/*
 * Guard weapon poses, each carrying a suffix that names its guard_pose item tag and its tooltip
 * translation key.
 */
package net.pelnera.blockparry.client;

public enum GuardWeaponPose {
    GENERIC(""),
    DAGGER("dagger"),
    SWORD("sword"),
    AXE("axe"),
    DUAL_WEAPON("dual_weapon"),
    SHIELD("shield"),
    WEAPON_SHIELD("weapon_shield"),
    GREAT_BLADE("great_blade"),
    STAFF("staff"),
    SPEAR("spear"),
    BLUNT("blunt"),
    CLAW_GAUNTLET("claw_gauntlet"),
    RANGED("ranged");

    private final String animationSuffix;

    GuardWeaponPose(String animationSuffix) {
        this.animationSuffix = animationSuffix;
    }

    String animationSuffix() {
        return animationSuffix;
    }

    public String translationKey() {
        // GENERIC has an empty suffix, so it uses generic instead, giving
        // tooltip.solsblockparry.weapon_type.generic.
        String key = this == GENERIC ? "generic" : animationSuffix;
        return "tooltip.solsblockparry.weapon_type." + key;
    }
}
