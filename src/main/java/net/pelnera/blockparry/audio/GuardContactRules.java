/*
 * Chooses which physical contact a guard sound stands for and what kind of source struck the
 * guard, using only the profiles and flags passed in. `incoming` turns an attack kind, a magic
 * flag and the attacker's held-item profile into a `GuardIncomingProfile`. `contact` then pairs
 * that result with the defender's `GuardSoundProfile`. All methods are static and keep no state.
 */
package net.pelnera.blockparry.audio;

import net.minecraft.world.InteractionHand;
import net.pelnera.blockparry.api.GuardAttackKind;

/** Pure contact/source policy. */
public final class GuardContactRules {
	public enum Contact { BODY, HAND_ON_METAL, METAL, WOOD, STONE, DRY }
	private GuardContactRules() {}
	/**
	 * Only these eight ids count as metal, so wood, stone, staff and unarmed guards never give
	 * `HAND_ON_METAL`.
	 */
	public static boolean metal(String id) { return id.equals("dagger") || id.equals("sword") || id.equals("axe") || id.equals("dual_weapon") || id.equals("great_blade") || id.equals("spear") || id.equals("blunt") || id.equals("claw_gauntlet"); }
	public static Contact contact(GuardSoundProfile guard, GuardIncomingProfile incoming) {
		if (guard == GuardSoundProfile.UNARMED) return Contact.BODY;
		// Non-material sources are checked before any material, so an arrow against a sword guard
		// gives `DRY`, not `METAL`.
		if (incoming == GuardIncomingProfile.PROJECTILE || incoming == GuardIncomingProfile.EXPLOSION || incoming == GuardIncomingProfile.EFFECT || incoming == GuardIncomingProfile.UNKNOWN) return Contact.DRY;
		// A bare fist on a sword gives `HAND_ON_METAL`, on a stone guard `STONE`, and on a staff
		// `WOOD`.
		if (incoming == GuardIncomingProfile.UNARMED) return metal(guard.id()) ? Contact.HAND_ON_METAL : guard == GuardSoundProfile.STONE ? Contact.STONE : Contact.WOOD;
		// Wood is tested before stone, so a wood guard struck by a stone weapon gives `WOOD`.
		if (guard == GuardSoundProfile.WOOD || guard == GuardSoundProfile.STAFF || incoming == GuardIncomingProfile.WOOD || incoming == GuardIncomingProfile.STAFF) return Contact.WOOD;
		if (guard == GuardSoundProfile.STONE || incoming == GuardIncomingProfile.STONE) return Contact.STONE;
		return Contact.METAL;
	}
	public static GuardIncomingProfile incoming(GuardAttackKind kind, boolean magic, boolean hasAttacker, GuardIncomingProfile held) {
		if (kind == GuardAttackKind.EXPLOSION) return GuardIncomingProfile.EXPLOSION;
		if (kind == GuardAttackKind.PROJECTILE) return GuardIncomingProfile.PROJECTILE;
		// The magic flag wins over the attack kind, so a magic melee hit is `EFFECT`.
		if (magic || kind == GuardAttackKind.SOURCED_AOE) return GuardIncomingProfile.EFFECT;
		// A melee hit without an attacker, or with a null held profile, falls to `UNKNOWN`.
		if (kind == GuardAttackKind.MELEE && hasAttacker) return held == null ? GuardIncomingProfile.UNKNOWN : held;
		return GuardIncomingProfile.UNKNOWN;
	}

	/**
	 * Uses the main hand unless the attacker is swinging and has a recorded arm.
	 */
	public static InteractionHand attackingHand(boolean swinging, InteractionHand recorded) {
		return swinging && recorded != null ? recorded : InteractionHand.MAIN_HAND;
	}
}
