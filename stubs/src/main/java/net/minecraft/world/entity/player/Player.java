// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: only the members the mod calls.
package net.minecraft.world.entity.player;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    protected final String playerName;
    protected final Inventory inventory = new Inventory();
    protected final Set<PlayerModelPart> shownModelParts = EnumSet.allOf(PlayerModelPart.class);
    protected GameType gameMode = GameType.SURVIVAL;
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    protected Player(Level level, UUID id, String name) {
        super(EntityType.PLAYER, level);
        this.uuid = id;
        this.playerName = name;
        defineAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0D);
        defineAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1D);
    }
    @Override public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
    @Override public Component getName() { return Component.literal(playerName); }
    public Inventory getInventory() { return inventory; }
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? (inventory.selected >= 0 && inventory.selected < 9 ? inventory.items[inventory.selected] : ItemStack.EMPTY)
                : slot == EquipmentSlot.OFFHAND ? inventory.offhand[0] : super.getItemBySlot(slot);
    }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.items[inventory.selected] = stack;
        else if (slot == EquipmentSlot.OFFHAND) inventory.offhand[0] = stack;
        else super.setItemSlot(slot, stack);
    }
    /** A melee attack: NeoForge's AttackEntityEvent, then a player-attack hit for the attack damage attribute. */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        // Damage is the bare attribute value. Minecraft's attack also scales it by the cooldown
        // and adds crits, sweeps and knockback.
        if (target instanceof LivingEntity living) living.hurt(level.damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }
    /** A right click on an entity: NeoForge's EntityInteract, then the entity's own interaction. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target)).isCanceled()) return InteractionResult.PASS;
        return target.interact(this, hand);
    }
    /** Changes the player's game mode (on the server; a client's copy is told it); false when it already is that one. */
    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        return true;
    }
    public GameType getGameMode() { return gameMode; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    /** Elytra gliding. */
    public void startFallFlying() { fallFlying = true; }
    public void stopFallFlying() { fallFlying = false; }
    public boolean isModelPartShown(PlayerModelPart part) { return shownModelParts.contains(part); }
}
