/*
 * Names what struck a guard: the twelve guard materials plus four non-material sources.
 */
package net.pelnera.blockparry.audio;

import java.util.Locale;

/** Small, stable material/source vocabulary used by guard audio. */
public enum GuardIncomingProfile {
	UNARMED, DAGGER, SWORD, AXE, DUAL_WEAPON, GREAT_BLADE, STAFF, SPEAR, BLUNT, CLAW_GAUNTLET, WOOD, STONE, PROJECTILE, EXPLOSION, EFFECT, UNKNOWN;
	public String id() { return name().toLowerCase(Locale.ROOT); }
	/**
	 * Every `GuardSoundProfile` name also exists here, so `valueOf` finds a match.
	 */
	public static GuardIncomingProfile fromWeapon(GuardSoundProfile profile) { return valueOf(profile.name()); }
}
