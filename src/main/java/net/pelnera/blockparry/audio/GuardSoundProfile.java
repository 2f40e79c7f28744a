/*
 * Names the twelve guard materials used for sound selection and maps each weapon pose to one of
 * them.
 */
package net.pelnera.blockparry.audio;

import java.util.Locale;

import net.pelnera.blockparry.client.GuardWeaponPose;

/** Stable guard sound material/context vocabulary, independent of Java class names. */
public enum GuardSoundProfile {
	UNARMED, DAGGER, SWORD, AXE, DUAL_WEAPON, GREAT_BLADE, STAFF, SPEAR, BLUNT, CLAW_GAUNTLET, WOOD, STONE;
	/**
	 * The lowercase name becomes a segment of sound ids and item-tag paths.
	 */
	public String id() { return name().toLowerCase(Locale.ROOT); }
	public static GuardSoundProfile forPose(GuardWeaponPose pose) { return switch (pose) {
		case DAGGER -> DAGGER; case SWORD -> SWORD; case AXE -> AXE; case DUAL_WEAPON -> DUAL_WEAPON;
		// Shields sound as `BLUNT`; any pose not listed falls to `UNARMED`.
		case SHIELD, WEAPON_SHIELD -> BLUNT; case GREAT_BLADE -> GREAT_BLADE; case STAFF -> STAFF; case SPEAR -> SPEAR; case BLUNT -> BLUNT; case CLAW_GAUNTLET -> CLAW_GAUNTLET; default -> UNARMED; };
	}
}
