// Stand-in for Better Combat's mixin net.bettercombat.mixin.client.MinecraftClientInject: adds the upswing, the attack and its cancel to the client.
package net.bettercombat.mixin.client;

import java.util.ArrayList;
import java.util.List;

import net.bettercombat.client.animation.PlayerAttackAnimatable;
import net.bettercombat.fabricmc.fabric.api.networking.v1.ClientPlayNetworking;
import net.bettercombat.network.Packets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftClientInject {
    /**
     * The upswing is a fixed 3 ticks here, unlike Better Combat, which derives it from the
     * weapon's attack speed and upswing ratio.
     */
    private static final int UPSWING_TICKS = 3;
    private static final double REACH = 3.0D;
    private static final String ATTACK_ANIMATION = "bettercombat:one_handed_slash_horizontal_right";
    @Shadow public LocalPlayer player;
    @Shadow public ClientLevel level;
    @Shadow @Final public Options options;
    private int upswingTicks;
    private int comboCount;
    private boolean attackKeyHeld;

    /** A press of the attack key starts an upswing; the hit follows when it ends. The players' weapon poses follow their hands. */
    @Inject(method = "tick", at = @At("HEAD"))
    private void bettercombat$tick(CallbackInfo ci) {
        if (player == null) return;
        boolean down = options.keyAttack.isDown();
        if (down && !attackKeyHeld) startUpswing();
        attackKeyHeld = down;
        if (upswingTicks > 0 && --upswingTicks == 0) performAttack();
        for (Player each : level.players()) if (each instanceof PlayerAttackAnimatable animatable) animatable.updateAnimationsOnTick();
    }

    private void startUpswing() {
        if (player.getMainHandItem().isEmpty() || upswingTicks > 0) return;
        upswingTicks = UPSWING_TICKS;
        ((PlayerAttackAnimatable) player).playAttackAnimation(ATTACK_ANIMATION);
        ClientPlayNetworking.send(Packets.AttackAnimation.ID, new Packets.AttackAnimation(player.getId(), ATTACK_ANIMATION).write());
    }

    /** The hit: asks the server to attack every living entity within reach. */
    private void performAttack() {
        List<Integer> targets = new ArrayList<>();
        // This takes every living entity within 3 blocks of the player's feet, unlike Better
        // Combat, which picks targets by the weapon's range and attack angle.
        for (Entity entity : level.entitiesForRendering()) {
            if (entity != player && entity instanceof LivingEntity && entity.position().subtract(player.position()).lengthSqr() <= REACH * REACH)
                targets.add(entity.getId());
        }
        int[] ids = targets.stream().mapToInt(Integer::intValue).toArray();
        ClientPlayNetworking.send(Packets.C2S_AttackRequest.ID, new Packets.C2S_AttackRequest(comboCount++, ids).write());
    }

    private void cancelUpswing() {
        if (upswingTicks == 0) return;
        upswingTicks = 0;
        ((PlayerAttackAnimatable) player).stopAttackAnimation(5.0F);
    }
}
