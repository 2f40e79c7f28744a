/*
 * Sorts an attacking entity into the NORMAL, ELITE or BOSS tier. classify checks, in order,
 * configured id lists and entity tags, then built-in markers from the class hierarchy, reflective
 * boss accessors and known registry ids, and only then scores clamped attributes against
 * configured thresholds. The resulting tier is posted on the NeoForge event bus and read back, and
 * the Result bundles the final tier, a reason string and the sanitized values used. A null source
 * is NORMAL and posts no event.
 */
package net.pelnera.blockparry.core;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.neoforged.neoforge.common.NeoForge;
import net.pelnera.blockparry.api.GuardThreatTier;
import net.pelnera.blockparry.api.event.GuardThreatClassificationEvent;
import net.pelnera.blockparry.config.GuardConfig;

public final class GuardThreatClassifier {
    /** Entity tag forcing the NORMAL tier; checked before the boss and elite overrides. */
    public static final String NORMAL_TAG = "solsblockparry_normal";
    /**
     * Like the normal tag, matched exactly against the entity's tag set; the boss tag is checked
     * before this one.
     */
    public static final String ELITE_TAG = "solsblockparry_elite";
    public static final String BOSS_TAG = "solsblockparry_boss";

    private GuardThreatClassifier() {}

    /**
     * Immutable snapshot of one classification; every float has passed through safe, so it lies
     * between 0 and 10,000,000.
     */
    public static final class Result {
        public final GuardThreatTier tier;
        public final String reason;
        public final String entityTypeId;
        public final float maximumHealth;
        public final float attackDamage;
        public final float observedIncomingDamage;
        /** Raw attribute values. Classification uses armor + 2 * armor toughness as defense. */
        public final float armor, armorToughness, knockbackResistance;

        Result(GuardThreatTier tier, String reason, String entityTypeId, float maximumHealth,
               float attackDamage, float observedIncomingDamage, float armor,
               float armorToughness, float knockbackResistance) {
            this.tier = tier; this.reason = reason; this.entityTypeId = entityTypeId;
            this.maximumHealth = maximumHealth; this.attackDamage = attackDamage;
            this.observedIncomingDamage = observedIncomingDamage; this.armor = armor;
            this.armorToughness = armorToughness; this.knockbackResistance = knockbackResistance;
        }
    }

    /**
     * Passes no observed damage, so only the attack attribute feeds the attack check.
     */
    public static Result classify(@Nullable LivingEntity source) { return classify(source, 0.0F); }

    public static Result classify(@Nullable LivingEntity source, float observedIncomingDamage) {
        // Clamped first, so NaN, infinite or negative readings count as zero.
        float observedDamage = safe(observedIncomingDamage);
        if (source == null)
            return new Result(GuardThreatTier.NORMAL, "unattributed", "unknown",
                    0.0F, 0.0F, observedDamage, 0.0F, 0.0F, 0.0F);

        String entityTypeId = typeId(source);
        // Health and armor fall back to the entity's own getters when it has no such attribute;
        // the other attributes fall back to zero.
        float maximumHealth = attribute(source, Attributes.MAX_HEALTH, source.getMaxHealth());
        float attackDamage = attribute(source, Attributes.ATTACK_DAMAGE, 0.0F);
        float armor = attribute(source, Attributes.ARMOR, source.getArmorValue());
        float armorToughness = attribute(source, Attributes.ARMOR_TOUGHNESS, 0.0F);
        float knockbackResistance = attribute(source, Attributes.KNOCKBACK_RESISTANCE, 0.0F);
        Set<String> tags = source.getTags();
        GuardThreatTier tier;
        String reason;
        // The normal override is checked first, so an entity listed or tagged as both normal and
        // boss stays NORMAL; the reason names the tag whenever the tag is present, even if the id
        // also matched.
        if (matchesEntityId(entityTypeId, GuardConfig.SERVER.normalThreatEntityIds.get())
                || tags.contains(NORMAL_TAG)) {
            tier = GuardThreatTier.NORMAL;
            reason = tags.contains(NORMAL_TAG) ? "explicit normal tag" : "normal entity override";
        } else if (matchesEntityId(entityTypeId, GuardConfig.SERVER.bossThreatEntityIds.get())
                || tags.contains(BOSS_TAG)) {
            tier = GuardThreatTier.BOSS;
            reason = tags.contains(BOSS_TAG) ? "explicit boss tag" : "boss entity override";
        } else if (matchesEntityId(entityTypeId, GuardConfig.SERVER.eliteThreatEntityIds.get())
                || tags.contains(ELITE_TAG)) {
            tier = GuardThreatTier.ELITE;
            reason = tags.contains(ELITE_TAG) ? "explicit elite tag" : "elite entity override";
        } else {
            // Built-in markers apply only when no configured list or tag matched.
            Marker marker = compatibilityMarker(source, entityTypeId);
            if (marker != null) {
                tier = marker.tier;
                reason = marker.reason;
            } else {
                // Attack is the larger of the attribute and the observed hit, and defense counts
                // toughness double: armor 10 with toughness 4 gives 18.
                tier = classifyAttributes(maximumHealth, Math.max(attackDamage, observedDamage),
                        armor + armorToughness * 2.0F, knockbackResistance,
                        GuardConfig.SERVER.eliteThreatHealth.get().floatValue(),
                        GuardConfig.SERVER.eliteThreatAttack.get().floatValue(),
                        GuardConfig.SERVER.eliteThreatDefense.get().floatValue(),
                        GuardConfig.SERVER.eliteThreatKnockbackResistance.get().floatValue(),
                        GuardConfig.SERVER.bossThreatHealth.get().floatValue(),
                        GuardConfig.SERVER.bossThreatAttack.get().floatValue(),
                        GuardConfig.SERVER.bossThreatDefense.get().floatValue(),
                        GuardConfig.SERVER.bossThreatKnockbackResistance.get().floatValue(),
                        GuardConfig.SERVER.bossThreatRequiredSignals.get());
                // The reason credits observed damage whenever it exceeds the attribute attack and
                // the tier is above NORMAL.
                boolean observedPromotion = observedDamage > attackDamage && tier != GuardThreatTier.NORMAL;
                reason = tier == GuardThreatTier.BOSS
                        ? observedPromotion ? "observed damage and boss attributes" : "composite boss attributes"
                        : tier == GuardThreatTier.ELITE
                            ? observedPromotion ? "observed high-damage attack" : "elite attributes"
                            : "normal attributes";
            }
        }

        GuardThreatClassificationEvent event = new GuardThreatClassificationEvent(
                source, entityTypeId, maximumHealth, attackDamage, observedDamage,
                armor, armorToughness, knockbackResistance, reason, tier);
        NeoForge.EVENT_BUS.post(event);
        // The tier is read back from the event after posting, and a null tier becomes NORMAL.
        GuardThreatTier finalTier = event.tier == null ? GuardThreatTier.NORMAL : event.tier;
        // The computed reason survives only when the final tier equals the computed one; otherwise
        // the reason records the override.
        return new Result(finalTier, finalTier == tier ? reason : "integration event override",
                entityTypeId, maximumHealth, attackDamage, observedDamage,
                armor, armorToughness, knockbackResistance);
    }

    /**
     * Threshold values are used as given while the measured ones are clamped to at least zero, so
     * a threshold of zero or below is met by every entity.
     */
    static GuardThreatTier classifyAttributes(float maximumHealth, float attackDamage, float defense,
                                              float knockbackResistance, float eliteHealth,
                                              float eliteAttack, float eliteDefense,
                                              float eliteKnockbackResistance, float bossHealth,
                                              float bossAttack, float bossDefense,
                                              float bossKnockbackResistance, int bossRequiredSignals) {
        float health = safe(maximumHealth), attack = safe(attackDamage);
        float resolvedDefense = safe(defense), kbResistance = safe(knockbackResistance);

        // Each boss threshold met adds one signal; example with 2 required, boss health 200 and
        // boss attack 15: health 250 and attack 16 make BOSS, health 250 alone does not.
        int bossSignals = 0;
        if (health >= bossHealth) bossSignals++;
        if (attack >= bossAttack) bossSignals++;
        if (resolvedDefense >= bossDefense) bossSignals++;
        if (kbResistance >= bossKnockbackResistance) bossSignals++;
        // Reaching twice any boss health, attack or defense threshold makes BOSS on its own, e.g.
        // health 400 against 200; knockback resistance has no such shortcut.
        boolean extreme = health >= bossHealth * 2.0F || attack >= bossAttack * 2.0F
                || resolvedDefense >= bossDefense * 2.0F;
        // A required count of zero or less still needs one signal.
        if (extreme || bossSignals >= Math.max(1, bossRequiredSignals))
            return GuardThreatTier.BOSS;
        // Any single elite threshold suffices, unlike the boss signal count.
        if (health >= eliteHealth || attack >= eliteAttack || resolvedDefense >= eliteDefense
                || kbResistance >= eliteKnockbackResistance)
            return GuardThreatTier.ELITE;
        return GuardThreatTier.NORMAL;
    }

    /** Vanilla boss classes, mod class-hierarchy markers, boss accessors and known registry ids. */
    private static Marker compatibilityMarker(LivingEntity source, String entityTypeId) {
        // Checked before the hierarchy scan, so these two classes always yield BOSS here.
        if (source instanceof EnderDragon || source instanceof WitherBoss)
            return new Marker(GuardThreatTier.BOSS, "vanilla boss class");

        // Lowercased names of the class, its superclasses and every interface they reach, used for
        // substring and suffix matches.
        Set<String> hierarchy = hierarchyNames(source.getClass());
        // Each name is tested against fixed package and class-name patterns; the first name that
        // meets a rule returns its marker.
        for (String name : hierarchy) {
            if (name.equals("xyz.pixelatedw.mineminenomi.api.challenges.ichallengeboss")
                    || name.equals("xyz.pixelatedw.mineminenomi.api.poi.inotorioustarget"))
                return new Marker(GuardThreatTier.BOSS, "Mine Mine no Mi boss marker");
            if (name.contains("cataclysm") && (name.contains("bossmonsters")
                    || name.endsWith("boss_monster") || name.endsWith("iaboss_monster")))
                return new Marker(GuardThreatTier.BOSS, "Cataclysm boss hierarchy");
            if (name.contains("mowziesmobs") && (name.endsWith("entitybarako")
                    || name.endsWith("entityfrostmaw") || name.endsWith("entitywroughtnaut")))
                return new Marker(GuardThreatTier.BOSS, "Mowzie's Mobs boss class");
            if (name.contains("iceandfire") && name.endsWith("entitydragonbase")) {
                // A missing getter or a non-numeric result gives -1; stages below 2 yield no
                // marker from this name and the scan continues.
                int dragonStage = reflectedInt(source, "getDragonStage", -1);
                if (dragonStage >= 4) return new Marker(GuardThreatTier.BOSS, "Ice and Fire adult dragon stage");
                if (dragonStage >= 2) return new Marker(GuardThreatTier.ELITE, "Ice and Fire dragon stage");
            }
        }

        // Any public no-argument accessor with one of these names that returns true marks a boss;
        // each lookup falls back to false on failure.
        if (reflectedBoolean(source, "isBoss") || reflectedBoolean(source, "isBossMob")
                || reflectedBoolean(source, "isRaidBoss") || reflectedBoolean(source, "isChallengeBoss"))
            return new Marker(GuardThreatTier.BOSS, "modded boss accessor");

        // Registry ids come last and may return null, which sends classify on to the attribute
        // thresholds.
        return knownRegistryMarker(entityTypeId);
    }

    @Nullable
    static GuardThreatTier classifyKnownRegistry(String entityTypeId) {
        Marker marker = knownRegistryMarker(entityTypeId);
        return marker == null ? null : marker.tier;
    }

    @Nullable
    private static Marker knownRegistryMarker(String entityTypeId) {
        // A null id becomes empty and matches nothing; ids are lowercased, then checked by
        // namespace prefix and substring, and within one namespace the boss names are tested
        // before the elite names.
        String id = entityTypeId == null ? "" : entityTypeId.toLowerCase(Locale.ROOT);
        if (id.startsWith("mineminenomi:") && id.contains("notorious"))
            return new Marker(GuardThreatTier.BOSS, "Mine Mine no Mi notorious entity");
        if (id.startsWith("cataclysm:") && containsAny(id, "ender_guardian", "netherite_monstrosity",
                "ignis", "harbinger", "leviathan", "ancient_remnant", "maledictus", "aptrgangr", "scylla"))
            return new Marker(GuardThreatTier.BOSS, "Cataclysm known boss type");
        if (id.startsWith("mowziesmobs:") && containsAny(id, "barako", "frostmaw", "wroughtnaut"))
            return new Marker(GuardThreatTier.BOSS, "Mowzie's Mobs known boss type");
        if (id.startsWith("iceandfire:") && containsAny(id, "hydra"))
            return new Marker(GuardThreatTier.BOSS, "Ice and Fire boss type");
        if (id.startsWith("iceandfire:") && containsAny(id, "cyclops", "gorgon", "troll",
                "sea_serpent", "myrmex_queen"))
            return new Marker(GuardThreatTier.ELITE, "Ice and Fire elite type");
        return null;
    }

    /**
     * Pairs a tier with its reason string for the marker checks.
     */
    private static final class Marker {
        final GuardThreatTier tier;
        final String reason;

        Marker(GuardThreatTier tier, String reason) {
            this.tier = tier;
            this.reason = reason;
        }
    }

    private static Set<String> hierarchyNames(Class<?> sourceType) {
        Set<String> names = new HashSet<>();
        collectHierarchy(sourceType, names);
        return names;
    }

    private static void collectHierarchy(@Nullable Class<?> type, Set<String> names) {
        // Stops at null, at Object and at any name already added, so interfaces shared along the
        // hierarchy are walked once.
        if (type == null || type == Object.class || !names.add(type.getName().toLowerCase(Locale.ROOT)))
            return;
        // Interfaces are walked before the superclass, depth first.
        for (Class<?> iface : type.getInterfaces()) collectHierarchy(iface, names);
        collectHierarchy(type.getSuperclass(), names);
    }

    /**
     * Any reflective failure, an exception thrown by the getter, or a non-number result yields the
     * fallback; numbers are truncated with intValue.
     */
    private static int reflectedInt(Object source, String getterName, int fallback) {
        try {
            Method getter = source.getClass().getMethod(getterName);
            if (getter.getParameterCount() != 0) return fallback;
            Object value = getter.invoke(source);
            return value instanceof Number number ? number.intValue() : fallback;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return fallback;
        }
    }

    private static boolean reflectedBoolean(Object source, String accessorName) {
        try {
            Method accessor = source.getClass().getMethod(accessorName);
            // Only methods returning boolean or Boolean count, and a null Boolean reads as false.
            if (accessor.getParameterCount() != 0
                    || accessor.getReturnType() != boolean.class && accessor.getReturnType() != Boolean.class)
                return false;
            return Boolean.TRUE.equals(accessor.invoke(source));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Expects a non-null id; patterns are trimmed and lowercased, nulls and blanks skipped, and a
     * trailing * makes a prefix match: "modid:*" matches "modid:golem", while "*" alone matches
     * every id.
     */
    static boolean matchesEntityId(String entityTypeId, Iterable<? extends String> patterns) {
        String id = entityTypeId.toLowerCase(Locale.ROOT);
        for (String rawPattern : patterns) {
            if (rawPattern == null) continue;
            String pattern = rawPattern.trim().toLowerCase(Locale.ROOT);
            if (pattern.isEmpty()) continue;
            boolean match = pattern.endsWith("*")
                    ? id.startsWith(pattern.substring(0, pattern.length() - 1))
                    : id.equals(pattern);
            if (match) return true;
        }
        return false;
    }

    /**
     * Plain case-sensitive substring test; callers lowercase the id first.
     */
    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) if (value.contains(needle)) return true;
        return false;
    }

    private static String typeId(LivingEntity source) {
        // Gives the registry key as namespace:path, falling back to the type's own string when the
        // lookup returns null.
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(source.getType());
        return id == null ? source.getType().toString() : id.toString();
    }

    private static float attribute(LivingEntity source, Holder<Attribute> attribute, float fallback) {
        AttributeInstance instance = source.getAttribute(attribute);
        // A missing attribute instance uses the fallback, and a non-finite value also reverts to
        // the clamped fallback.
        double value = instance == null ? fallback : instance.getValue();
        return Double.isFinite(value) ? safe((float) value) : safe(fallback);
    }

    private static float safe(float value) {
        // Non-finite values become 0 and the rest are clamped to 0..10,000,000, e.g. -3 gives 0
        // and 2e7 gives 10,000,000.
        return Float.isFinite(value) ? Math.max(0.0F, Math.min(10_000_000.0F, value)) : 0.0F;
    }
}
