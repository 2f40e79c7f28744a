// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and damage.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ItemAbility;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    protected final Item item;
    protected int count;
    protected int damage;
    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }
    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return copy;
    }
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : !b.isEmpty() && a.item == b.item && a.count == b.count && a.damage == b.damage;
    }
    public boolean isEmpty() { return item == null || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int amount) { count -= amount; }
    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        if (copy != EMPTY) copy.count = count;
        return copy;
    }
    public int getDamageValue() { return damage; }
    public int getUseDuration(LivingEntity user) { return isEmpty() ? 0 : item.getUseDuration(this, user); }
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return item.use(level, player, hand); }
    /**
     * An empty stack gives null here, where Minecraft gives the air item.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && item.builtInRegistryHolder().is(tag); }
    public UseAnim getUseAnimation() { return isEmpty() ? UseAnim.NONE : item.getUseAnimation(this); }
    public boolean canPerformAction(ItemAbility ability) { return !isEmpty() && item.canPerformAction(this, ability); }
    public ItemAttributeModifiers getAttributeModifiers() { return isEmpty() ? new ItemAttributeModifiers(List.of()) : item.getDefaultAttributeModifiers(); }
    /**
     * Unlike Minecraft, this wears the stack on any side and for creative players too, ignores
     * Unbreaking, and signals no break.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (isEmpty() || item.maxDamage <= 0 || amount <= 0) return;
        damage += amount;
        if (damage >= item.maxDamage) {
            count--;
            damage = 0;
        }
    }
    @Override public String toString() { return (isEmpty() ? 0 : count) + " " + item; }
}
