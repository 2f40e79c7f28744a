/*
 * Maps item stacks and whole loadouts to a GuardWeaponPose. A stack is checked for a shield first,
 * then for ranged signals, then against the guard_pose item tags in enum order, then with a
 * heuristic that reads registry path tokens and class names and is cached per Item.
 * classify(LivingEntity) classifies both hands and merges them with resolveHands, using isWeapon
 * to decide whether each hand counts as a weapon at all.
 */
package net.pelnera.blockparry.client;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.pelnera.blockparry.core.ShieldCompatibility;

public final class GuardWeaponPoseClassifier {
    /**
     * Holds one tag per pose except GENERIC, DUAL_WEAPON and WEAPON_SHIELD, which arise only from
     * combining hands; the static block below fills it.
     */
    private static final Map<GuardWeaponPose, TagKey<Item>> TAGS = new EnumMap<>(GuardWeaponPose.class);
    /**
     * Stores the heuristic result per Item; it depends only on the item's registry path and class,
     * so one computation per Item is enough.
     */
    private static final Map<Item, GuardWeaponPose> AUTOMATIC_POSES = new ConcurrentHashMap<>();
    /**
     * Items in guard_pose/sniper count as RANGED, alongside the guard_pose/ranged tag.
     */
    private static final TagKey<Item> LEGACY_RANGED_TAG = tag("sniper");

    static {
        for (var pose : GuardWeaponPose.values()) {
            if (pose == GuardWeaponPose.GENERIC
                    || pose == GuardWeaponPose.DUAL_WEAPON
                    || pose == GuardWeaponPose.WEAPON_SHIELD)
                continue;
            TAGS.put(pose, tag(pose.animationSuffix()));
        }
    }

    private GuardWeaponPoseClassifier() {
    }

    public static GuardWeaponPose classify(LivingEntity entity) {
        if (entity == null)
            return GuardWeaponPose.GENERIC;
        var mainHand = entity.getMainHandItem();
        var offHand = entity.getOffhandItem();
        var main = classify(mainHand);
        var off = classify(offHand);
        return resolveHands(main, off, isWeapon(mainHand), isWeapon(offHand));
    }

    public static GuardWeaponPose classify(ItemStack stack) {
        if (stack == null || stack.isEmpty())
            return GuardWeaponPose.GENERIC;
        var item = stack.getItem();
        // Shield detection runs before any tag, so a shield placed in a weapon tag still
        // classifies as SHIELD.
        if (ShieldCompatibility.isShield(stack, null))
            return GuardWeaponPose.SHIELD;
        var automatic = AUTOMATIC_POSES.get(item);
        if (automatic == null) {
            automatic = automatic(item);
            AUTOMATIC_POSES.put(item, automatic);
        }
        // Any ranged signal beats every other tag, so an item tagged both sword and ranged is
        // RANGED.
        if (stack.is(TAGS.get(GuardWeaponPose.RANGED))
                || stack.is(LEGACY_RANGED_TAG)
                || item instanceof ProjectileWeaponItem
                || stack.getUseAnimation() == UseAnim.BOW
                || stack.getUseAnimation() == UseAnim.CROSSBOW
                || automatic == GuardWeaponPose.RANGED) {
            return GuardWeaponPose.RANGED;
        }
        // Tags are tested in enum declaration order, so an item in both the dagger and sword tags
        // becomes DAGGER.
        for (var pose : GuardWeaponPose.values()) {
            var tag = TAGS.get(pose);
            if (tag != null && stack.is(tag))
                return pose;
        }
        // Tags take priority over the heuristic, and the heuristic takes priority over the
        // use-animation checks below.
        if (automatic != GuardWeaponPose.GENERIC)
            return automatic;
        // Reached only when no tag matched and the heuristic gave GENERIC; a spear use animation
        // then still yields SPEAR.
        if (item instanceof TridentItem || stack.getUseAnimation() == UseAnim.SPEAR)
            return GuardWeaponPose.SPEAR;
        if (item instanceof BowItem
                || item instanceof CrossbowItem
                || item instanceof ProjectileWeaponItem
                || stack.getUseAnimation() == UseAnim.BOW
                || stack.getUseAnimation() == UseAnim.CROSSBOW) {
            return GuardWeaponPose.RANGED;
        }
        return GuardWeaponPose.GENERIC;
    }

    private static GuardWeaponPose automatic(Item item) {
        // Only the path part of the id is used, so the namespace never adds signals.
        var location = BuiltInRegistries.ITEM.getKey(item);
        var id = location == null ? "" : location.getPath();
        // Name and class signals are tried before the instanceof checks, so a SwordItem subclass
        // registered as iron_hammer is BLUNT, not SWORD.
        var semantic = classifySignals(id, classHierarchy(item.getClass()));
        if (semantic != GuardWeaponPose.GENERIC)
            return semantic;
        if (item instanceof TridentItem)
            return GuardWeaponPose.SPEAR;
        if (item instanceof BowItem
                || item instanceof CrossbowItem
                || item instanceof ProjectileWeaponItem) {
            return GuardWeaponPose.RANGED;
        }
        if (item instanceof AxeItem)
            return GuardWeaponPose.AXE;
        if (item instanceof SwordItem)
            return GuardWeaponPose.SWORD;
        return GuardWeaponPose.GENERIC;
    }

    static GuardWeaponPose classifySignals(String itemId, String classHierarchy) {
        String id = itemId == null ? "" : itemId;
        int namespace = id.indexOf(':');
        if (namespace >= 0)
            id = id.substring(namespace + 1);
        // The id and the class names are merged into one token string; for example, spear_gun
        // gives the tokens spear and gun.
        String signal = normalize(id + " " + classHierarchy);

        // Ranged terms come first, so spear_gun is RANGED even though it also contains spear; each
        // later group applies only when all earlier ones found nothing.
        if (has(signal, "sniper", "rifle", "musket", "gun", "pistol", "flintlock", "bazooka", "launcher", "blaster",
                "bow", "crossbow", "slingshot", "pachinko", "kabuto", "revolver", "shotgun", "handgun",
                "cannon", "firearm", "ranged weapon", "shootable", "guns", "pistols", "rifles", "revolvers",
                "shotguns", "bows", "crossbows", "slingshots", "firearms")) {
            return GuardWeaponPose.RANGED;
        }
        if (has(signal, "claw", "claws", "gauntlet", "knuckle", "knuckles", "fist", "cestus", "brassknuckle",
                "brass knuckle", "hook", "tonfa", "tekko", "katar", "punch dagger", "armblade", "arm blade",
                "hand blade")) {
            return GuardWeaponPose.CLAW_GAUNTLET;
        }
        if (has(signal, "greatsword", "greatblade", "great blade", "claymore", "zweihander", "nodachi",
                "buster", "yoru", "samekiri bocho", "daltons spade")) {
            return GuardWeaponPose.GREAT_BLADE;
        }
        if (has(signal, "spear", "trident", "lance", "halberd", "glaive", "polearm", "naginata",
                "bisento", "partisan", "mogura", "murakumogiri")) {
            return GuardWeaponPose.SPEAR;
        }
        if (has(signal, "staff", "quarterstaff", "bo staff", "wand", "clima tact", "climatact",
                "umbrella")) {
            return GuardWeaponPose.STAFF;
        }
        if (has(signal, "mace", "hammer", "warhammer", "war hammer", "sledgehammer", "sledge hammer",
                "club", "cudgel", "bat", "mallet", "maul", "flail", "morningstar", "morning star",
                "nunchaku", "nunchucks", "kanabo", "pipe", "jitte", "hassaikai")) {
            return GuardWeaponPose.BLUNT;
        }
        if (has(signal, "dagger", "knife", "dirk", "stiletto", "kukri")) {
            return GuardWeaponPose.DAGGER;
        }
        // Plain axe counts only when neither pickaxe nor pick axe appears: pick_axe is not AXE,
        // while doru_pickaxe is listed explicitly.
        if (has(signal, "battleaxe", "waraxe", "hatchet", "tomahawk", "cleaver", "doru pickaxe",
                "doru doru arts pickaxe") || has(signal, "axe") && !has(signal, "pickaxe", "pick axe")) {
            return GuardWeaponPose.AXE;
        }
        // Sword is the last named group; anything unmatched is GENERIC, which leaves the
        // instanceof checks in automatic to decide.
        if (has(signal, "sword", "broadsword", "longsword", "shortsword", "katana", "cutlass", "saber",
                "sabre", "rapier", "scimitar", "blade", "twinblade", "twin blade", "doubleblade",
                "double blade", "scissors", "chakram")) {
            return GuardWeaponPose.SWORD;
        }
        return GuardWeaponPose.GENERIC;
    }

    /**
     * Shields win first: a shield with a weapon in the other hand is WEAPON_SHIELD, and any other
     * shield case, including two shields, is SHIELD. After that, a ranged item in either hand
     * gives GENERIC.
     */
    static GuardWeaponPose resolveHands(
            GuardWeaponPose main,
            GuardWeaponPose off,
            boolean mainWeapon,
            boolean offWeapon
    ) {
        boolean mainShield = main == GuardWeaponPose.SHIELD;
        boolean offShield = off == GuardWeaponPose.SHIELD;
        if (mainShield || offShield) {
            if ((mainShield && offWeapon) || (offShield && mainWeapon)) {
                return GuardWeaponPose.WEAPON_SHIELD;
            }
            return GuardWeaponPose.SHIELD;
        }
        if (main == GuardWeaponPose.RANGED || off == GuardWeaponPose.RANGED) {
            return GuardWeaponPose.GENERIC;
        }
        // The weapon flags come from isWeapon, not from the pose, so an item whose name suggests
        // STAFF but fails isWeapon does not count.
        if (mainWeapon && offWeapon) {
            return GuardWeaponPose.DUAL_WEAPON;
        }
        if (mainWeapon) {
            // A weapon without a specific pose falls back to SWORD; an item recognized only by a
            // 3-damage modifier, with an empty off hand, poses as SWORD.
            return main != GuardWeaponPose.GENERIC ? main : GuardWeaponPose.SWORD;
        }
        if (offWeapon) {
            return off != GuardWeaponPose.GENERIC ? off : GuardWeaponPose.SWORD;
        }
        return GuardWeaponPose.GENERIC;
    }

    private static TagKey<Item> tag(String name) {
        // Tag ids take the form solsblockparry:guard_pose/<name>.
        return TagKey.create(Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("solsblockparry", "guard_pose/" + name));
    }

    /**
     * Recognizes melee and ranged weapons; shields are never counted as weapons.
     */
    public static boolean isWeapon(ItemStack stack) {
        if (stack == null || stack.isEmpty() || ShieldCompatibility.isShield(stack, null))
            return false;
        var item = stack.getItem();
        // Any guard_pose tag, a vanilla weapon class, or a spear, bow or crossbow use animation is
        // enough on its own.
        if (hasExplicitPoseTag(item) || item instanceof SwordItem || item instanceof AxeItem
                || item instanceof TridentItem || item instanceof BowItem || item instanceof CrossbowItem
                || item instanceof ProjectileWeaponItem
                || stack.getUseAnimation() == UseAnim.SPEAR || stack.getUseAnimation() == UseAnim.BOW
                || stack.getUseAnimation() == UseAnim.CROSSBOW)
            return true;

        // Otherwise a main-hand attack damage modifier of at least 1 marks the item as a weapon.
        final boolean[] weaponAttribute = {false};
        // The one-element array lets the lambda set the flag. The absolute value means a -2
        // modifier counts as well, while 0.5 does not.
        stack.getAttributeModifiers().forEach(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (attribute.equals(Attributes.ATTACK_DAMAGE) && Math.abs(modifier.amount()) >= 1.0)
                weaponAttribute[0] = true;
        });
        return weaponAttribute[0];
    }

    /** Weapons and shields are the recognized guardable loadout. */
    public static boolean isGuardEquipment(ItemStack stack) {
        return isWeapon(stack) || ShieldCompatibility.isShield(stack, null);
    }

    private static boolean hasExplicitPoseTag(Item item) {
        // Checks the same tags that classify uses, including the sniper tag.
        if (item.builtInRegistryHolder().is(LEGACY_RANGED_TAG))
            return true;
        for (var tag : TAGS.values()) {
            if (item.builtInRegistryHolder().is(tag))
                return true;
        }
        return false;
    }

    private static String classHierarchy(Class<?> type) {
        StringBuilder names = new StringBuilder();
        // Walks up the superclasses to, but not including, Object; a class Foo extending Item
        // yields " Foo Item".
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            names.append(' ').append(current.getSimpleName());
        }
        return names.toString();
    }

    private static String normalize(String text) {
        // Splits camelCase, lowercases, turns every non-alphanumeric run into one space and pads
        // both ends; ClimaTact_v2 becomes " clima tact v2 ".
        String spaced = (text == null ? "" : text).replaceAll("([a-z0-9])([A-Z])", "$1 $2");
        return " " + spaced.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim() + " ";
    }

    private static boolean has(String signal, String... terms) {
        for (String term : terms) {
            String needle = normalize(term).trim();
            // Matching works on whole tokens: gun matches " iron gun " but not " gunblade ". Terms
            // are normalized too, so a multi-word term matches adjacent tokens, and an empty term
            // never matches.
            if (!needle.isEmpty() && signal.contains(" " + needle + " "))
                return true;
        }
        return false;
    }
}
