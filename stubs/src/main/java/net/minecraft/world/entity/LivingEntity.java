// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: only the members the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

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
    public int hurtTime;
    public boolean swinging;
    public InteractionHand swingingArm;
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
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
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    public boolean hurt(DamageSource source, float amount) {
        if (level.isClientSide || !isAlive() || amount <= 0.0F) return false;
        health = Math.max(0.0F, health - amount);
        return true;
    }
    @Override public boolean isAlive() { return super.isAlive() && health > 0.0F; }
    public boolean addEffect(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }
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
        useItem = stack;
        usingHand = hand;
        useItemRemaining = 0; // counts down from ItemStack.getUseDuration once the item stand-in has it
    }
    public void completeUsingItem() {
        if (isUsingItem()) stopUsingItem();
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
        teleportTo(x, y, z);
        return true;
    }
    public boolean isSleeping() { return sleeping; }
    public boolean isFallFlying() { return fallFlying; }
}
