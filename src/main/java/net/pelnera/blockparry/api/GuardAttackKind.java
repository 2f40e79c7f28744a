/*
 * Lists the categories of incoming attack that guard events report.
 */
package net.pelnera.blockparry.api;

public enum GuardAttackKind {
    MELEE, PROJECTILE, EXPLOSION, SOURCED_AOE, OTHER_TRACEABLE;
}
