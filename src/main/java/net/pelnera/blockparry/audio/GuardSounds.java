/*
 * Registers a sound event for every guard × incoming × outcome triple. That is 12 × 16 × 3 = 576,
 * plus 36 per-guard outcome events and one perfect-block confirmation, along with an item tag per
 * guard profile. When a guard resolves, `play` classifies the defender's guard and the incoming
 * source from the held items. It then posts a cancellable `GuardSoundEvent` whose listeners may
 * replace either profile, and plays the matching lattice sound on the server. `EVENTS` and `TAGS`
 * are filled once in the static block and only read afterwards.
 */
package net.pelnera.blockparry.audio;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.pelnera.blockparry.api.event.GuardSoundEvent;
import net.pelnera.blockparry.client.GuardWeaponPose;
import net.pelnera.blockparry.client.GuardWeaponPoseClassifier;
import net.pelnera.blockparry.core.GuardCombatRules;

/** Registers, classifies, overrides, and plays the action-aware guard sound lattice. */
public final class GuardSounds {
	public enum Outcome { BLOCK, PERFECT, BREAK; public String id() { return name().toLowerCase(Locale.ROOT); } }
	public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "solsblockparry");
	public static final DeferredHolder<SoundEvent, SoundEvent> PERFECT_BLOCK_CONFIRMATION = SOUNDS.register("perfect_block", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("solsblockparry", "perfect_block")));
	/**
	 * Indexed guard, then incoming, then outcome. The static block fills every combination, so the
	 * chained lookups in `play` find a holder for any enum values.
	 */
	private static final Map<GuardSoundProfile, Map<GuardIncomingProfile, Map<Outcome, DeferredHolder<SoundEvent, SoundEvent>>>> EVENTS = new EnumMap<>(GuardSoundProfile.class);
	/**
	 * One item tag per guard profile, at path `guard_sound/<id>`, used to override classification.
	 */
	private static final Map<GuardSoundProfile, TagKey<Item>> TAGS = new EnumMap<>(GuardSoundProfile.class);
	static {
		for (GuardSoundProfile guard : GuardSoundProfile.values()) {
			TAGS.put(guard, TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("solsblockparry", "guard_sound/" + guard.id())));
			var byIncoming = new EnumMap<GuardIncomingProfile, Map<Outcome, DeferredHolder<SoundEvent, SoundEvent>>>(GuardIncomingProfile.class);
			for (GuardIncomingProfile incoming : GuardIncomingProfile.values()) {
				var map = new EnumMap<Outcome, DeferredHolder<SoundEvent, SoundEvent>>(Outcome.class);
				for (Outcome outcome : Outcome.values()) {
					// For example `guard.sword.axe.perfect`.
					String id = "guard." + guard.id() + "." + incoming.id() + "." + outcome.id();
					// The id is captured per iteration, so each supplier builds its own event when
					// the registry fires.
					map.put(outcome, SOUNDS.register(id, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("solsblockparry", id))));
				}
				byIncoming.put(incoming, map);
			}
			EVENTS.put(guard, byIncoming);
			for (Outcome outcome : Outcome.values()) {
				// For example `guard.sword.block`. These holders are not stored in `EVENTS`.
				String id = "guard." + guard.id() + "." + outcome.id();
				SOUNDS.register(id, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("solsblockparry", id)));
			}
		}
	}
	private GuardSounds() {}

	public static GuardSoundProfile classify(LivingEntity defender) {
		GuardWeaponPose pose = GuardWeaponPoseClassifier.classify(defender);
		// Generic and ranged poses skip the tag and tier overrides entirely.
		if (pose == GuardWeaponPose.GENERIC || pose == GuardWeaponPose.RANGED) return GuardSoundProfile.UNARMED;
		ItemStack main = defender.getMainHandItem(), off = defender.getOffhandItem();
		// Takes the main hand if it is guard equipment, otherwise the off hand. An untagged shield
		// defaults to `BLUNT`.
		if (pose == GuardWeaponPose.SHIELD) { ItemStack st = GuardWeaponPoseClassifier.isGuardEquipment(main) ? main : off; GuardSoundProfile o = override(st); return o == null ? GuardSoundProfile.BLUNT : o; }
		// The weapon's own pose decides the material, and a ranged weapon counts as unarmed.
		if (pose == GuardWeaponPose.WEAPON_SHIELD) { ItemStack st = GuardWeaponPoseClassifier.isWeapon(main) ? main : off; GuardSoundProfile o = override(st); if (o != null) return o; GuardWeaponPose wp = GuardWeaponPoseClassifier.classify(st); return wp == GuardWeaponPose.RANGED ? GuardSoundProfile.UNARMED : GuardSoundProfile.forPose(wp); }
		ItemStack st = GuardWeaponPoseClassifier.isWeapon(main) ? main : off; GuardSoundProfile o = override(st); return o != null ? o : GuardSoundProfile.forPose(pose);
	}

	/**
	 * Returns null for an empty stack or for an item with no tag and no wood or stone tier.
	 */
	private static GuardSoundProfile override(ItemStack stack) {
		if (stack.isEmpty()) return null; Item item = stack.getItem();
		// Tags are tested in enum order, so an item in several tags takes the earliest profile.
		for (GuardSoundProfile profile : GuardSoundProfile.values()) if (stack.is(TAGS.get(profile))) return profile;
		// Wood and stone tiered items get their material without any tag.
		if (item instanceof TieredItem tiered) { if (tiered.getTier() == Tiers.WOOD) return GuardSoundProfile.WOOD; if (tiered.getTier() == Tiers.STONE) return GuardSoundProfile.STONE; }
		return null;
	}

	/**
	 * Works out what the attacker's active hand holds, then lets `GuardContactRules.incoming`
	 * decide whether the source kind overrides it.
	 */
	public static GuardIncomingProfile classifyIncoming(DamageSource source, GuardCombatRules.AttackContext attack) {
		GuardIncomingProfile held = GuardIncomingProfile.UNKNOWN;
		if (attack.attacker != null) {
			LivingEntity attacker = attack.attacker;
			ItemStack stack = attacker.getItemInHand(GuardContactRules.attackingHand(attacker.swinging, attacker.swingingArm)); GuardSoundProfile explicit = override(stack); var wp = GuardWeaponPoseClassifier.classify(stack);
			// Priority runs explicit override, then empty hand as `UNARMED`, then a ranged item as
			// `UNKNOWN`, then a classified pose. A generic item counts as `SWORD` if it is a
			// weapon and `UNARMED` otherwise.
			if (explicit != null) held = GuardIncomingProfile.fromWeapon(explicit);
			else if (stack.isEmpty()) held = GuardIncomingProfile.UNARMED;
			else if (wp == GuardWeaponPose.RANGED) held = GuardIncomingProfile.UNKNOWN;
			else if (wp != GuardWeaponPose.GENERIC) held = GuardIncomingProfile.fromWeapon(GuardSoundProfile.forPose(wp));
			else held = GuardWeaponPoseClassifier.isWeapon(stack) ? GuardIncomingProfile.SWORD : GuardIncomingProfile.UNARMED;
		}
		// The magic flag comes from the damage type's witch-resistance tag.
		return GuardContactRules.incoming(attack.kind, source.is(DamageTypeTags.WITCH_RESISTANT_TO), attack.attacker != null, held);
	}

	public static void play(LivingEntity defender, DamageSource source, GuardCombatRules.AttackContext attack, Outcome outcome, boolean heavy) {
		// Sounds are only played from the server side.
		if (defender.level().isClientSide) return;
		GuardSoundProfile profile = classify(defender); GuardIncomingProfile incoming = classifyIncoming(source, attack);
		GuardSoundEvent event = new GuardSoundEvent(defender, source, outcome, heavy, profile, incoming);
		// A cancelled event plays nothing.
		if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
		// Listeners replace a profile by setting a non-null field; null keeps the computed one.
		profile = event.guard == null ? profile : event.guard; incoming = event.incoming == null ? incoming : event.incoming;
		// A heavy block gives 0.95 + 0.06 = 1.01, capped to 1.0. A heavy perfect gives 1.04, also
		// capped. A break is always 1.0.
		float volume = outcome == Outcome.BREAK ? 1.0f : (outcome == Outcome.PERFECT ? 0.98f : 0.95f); if (heavy && outcome != Outcome.BREAK) volume = Math.min(1.0f, volume + 0.06f);
		// Pitch lies in [0.97, 1.03). Heavy hits scale it down, so 1.00 becomes 0.94.
		float pitch = 0.97f + defender.getRandom().nextFloat() * 0.06f; if (heavy) pitch *= 0.94f;
		// No player is excluded, so everyone in range hears the sound at the defender's position.
		defender.level().playSound(null, defender.getX(), defender.getY(), defender.getZ(), EVENTS.get(profile).get(incoming).get(outcome).get(), SoundSource.PLAYERS, volume, pitch);
	}
}
