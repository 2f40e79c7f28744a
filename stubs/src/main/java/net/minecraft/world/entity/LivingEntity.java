// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, attributes, effects, items in hands, item use, and hits taken through NeoForge's damage events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

public abstract class LivingEntity extends Entity {
    protected final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    protected final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    protected final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    protected float health;
    protected HumanoidArm mainArm = HumanoidArm.RIGHT;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected InteractionHand usingHand;
    protected int useItemRemaining;
    protected boolean sleeping, fallFlying;
    public float yBodyRot;
    public int hurtTime, invulnerableTime;
    protected float lastHurt;
    protected int swingTime;
    protected boolean dead;
    public boolean swinging;
    public InteractionHand swingingArm;
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Only these five attributes are defined here, where Minecraft fills the map from the
        // kind's registered defaults. Any other attribute makes getAttributeValue throw unless a
        // subclass defines it.
        for (Holder<Attribute> a : List.of(Attributes.MAX_HEALTH, Attributes.KNOCKBACK_RESISTANCE,
                Attributes.MOVEMENT_SPEED, Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS)) defineAttribute(a);
        health = getMaxHealth();
    }
    protected AttributeInstance defineAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getValue();
    }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    /** A hit as the game takes it: NeoForge's damage events in their order around invulnerability ticks and health (armor takes nothing off here). */
    public boolean hurt(DamageSource source, float amount) {
        if (level.isClientSide || !isAlive()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        amount = container.getNewDamage();
        if (amount > 0.0F && isDamageSourceBlocked(source)) {
            LivingShieldBlockEvent block = NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(this, container, true));
            if (!block.isCanceled() && block.getBlocked()) {
                // Minecraft also wears down the shield in use at this point; this stub does not.
                container.setNewDamage(amount = Math.max(0.0F, amount - block.getBlockedDamage()));
                if (amount <= 0.0F) return false;
            }
        }
        // Unlike Minecraft, damage types that bypass the cooldown still meet this invulnerability
        // window, and a sleeping entity is not woken by the hit.
        boolean fresh = invulnerableTime <= 10;
        if (!fresh) {
            if (amount <= lastHurt) return false;
            actuallyHurt(container, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(container, amount);
            hurtTime = 10;
        }
        Vec3 from = source.getSourcePosition();
        if (fresh && from != null) {
            if (source.getDirectEntity() instanceof Projectile projectile)
                knockback(0.4D, -projectile.getDeltaMovement().x, -projectile.getDeltaMovement().z);
            else knockback(0.4D, from.x - getX(), from.z - getZ());
        }
        if (getHealth() <= 0.0F && !dead) die(source);
        return true;
    }
    protected void actuallyHurt(DamageContainer container, float amount) {
        container.setNewDamage(amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        float damage = container.getNewDamage();
        if (damage != 0.0F) setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }
    /** Pushes away from (x, z), after NeoForge's LivingKnockBackEvent and the knockback resistance. */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        strength = event.getStrength() * (1.0D - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        x = event.getRatioX();
        z = event.getRatioZ();
        if (strength <= 0.0D || x * x + z * z < 1.0E-5D) return;
        Vec3 push = new Vec3(x, 0.0D, z).normalize().scale(strength), motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0D - push.x, onGround() ? Math.min(0.4D, motion.y / 2.0D + strength) : motion.y, motion.z / 2.0D - push.z);
        hurtMarked = true;
    }
    /** Dies unless a LivingDeathEvent listener cancels it; anything but a player is then removed. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        // Minecraft keeps a dead non-player for its death animation and removes it about a second
        // later. This stub discards it at once and drops no loot.
        dead = true;
        if (!(this instanceof Player)) discard();
    }
    public void swing(InteractionHand hand) {
        if (!swinging || swingTime >= 3 || swingTime < 0) { swingTime = -1; swinging = true; swingingArm = hand; }
    }
    @Override public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (swinging && ++swingTime >= 6) { swingTime = 0; swinging = false; }
        activeEffects.values().removeIf(effect -> !effect.tick());
        if (isUsingItem()) updateUsingItem();
    }
    /** A tick of item use: LivingEntityUseItemEvent.Tick (cancelled, the use stops), then the use completes when its time is up. */
    protected void updateUsingItem() {
        if (NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining)).isCanceled()) stopUsingItem();
        else if (--useItemRemaining <= 0) completeUsingItem();
    }
    /** A raised shield (in use for 5 ticks) stops a hit that comes from in front. */
    public boolean isDamageSourceBlocked(DamageSource source) {
        Vec3 from = source.getSourcePosition();
        // Unlike Minecraft, damage tagged as bypassing shields can still be blocked here.
        if (from == null || !isUsingItem() || useItem.getUseAnimation() != UseAnim.BLOCK || useItem.getUseDuration(this) - useItemRemaining < 5) return false;
        Vec3 toSource = from.subtract(position());
        return new Vec3(toSource.x, 0.0D, toSource.z).normalize().dot(getViewVector(1.0F)) > 0.0D;
    }
    @Override public boolean isAlive() { return super.isAlive() && health > 0.0F; }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) health = tag.getFloat("Health"); }
    public boolean addEffect(MobEffectInstance effect) {
        // Unlike Minecraft, no effect events fire, and an existing effect of the same kind is
        // replaced outright rather than merged.
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public HumanoidArm getMainArm() { return mainArm; }
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start start = new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this));
        if (NeoForge.EVENT_BUS.post(start).isCanceled()) return;
        useItem = stack;
        usingHand = hand;
        useItemRemaining = start.getDuration();
    }
    public void completeUsingItem() {
        // Minecraft also lets the item finish its use, such as eating or drinking, and fires the
        // Finish event. Here the use just stops.
        if (isUsingItem()) stopUsingItem();
    }
    /** Lets go of the item in use: LivingEntityUseItemEvent.Stop, then the use ends. */
    public void releaseUsingItem() {
        // Unlike Minecraft, a cancelled Stop event is ignored and the item's release action never
        // runs.
        if (isUsingItem()) NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, useItem, useItemRemaining));
        stopUsingItem();
    }
    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        usingHand = null;
        useItemRemaining = 0;
    }
    public boolean isUsingItem() { return usingHand != null; }
    public InteractionHand getUsedItemHand() { return usingHand == null ? InteractionHand.MAIN_HAND : usingHand; }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        // Always succeeds. Minecraft searches downward for ground and fails where the spot is
        // unsafe.
        teleportTo(x, y, z);
        return true;
    }
    public boolean isSleeping() { return sleeping; }
    /** Lies down in the bed at {@code pos}. */
    public void startSleeping(BlockPos pos) { sleeping = true; }
    public void stopSleeping() { sleeping = false; }
    public boolean isFallFlying() { return fallFlying; }
}
