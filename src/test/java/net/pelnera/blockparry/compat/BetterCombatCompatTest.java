/*
 * Checks that Better Combat attacks, their relayed animations and the weapon poses stop while the
 * local player guards, and work again once he is free. Every test drives the shared CombatGame:
 * keys go down through the attack mapping and the GLFW pressed-key set, and game.tick advances
 * server and client together. Each test then ends in CombatGame.releaseEverything, so the next one
 * starts unguarded, past the guard's cooldown and at full health. layer reads the client player's
 * animation sub-stacks by reflection so the asserts can compare animation ids, or null for an
 * empty layer.
 */
package net.pelnera.blockparry.compat;

import static net.pelnera.blockparry.compat.CombatGame.game;
import static net.pelnera.blockparry.compat.CombatGame.pressGuard;
import static net.pelnera.blockparry.compat.CombatGame.steve;
import static net.pelnera.blockparry.compat.CombatGame.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import net.bettercombat.client.animation.AttackAnimationSubStack;
import net.bettercombat.client.animation.PoseSubStack;
import net.bettercombat.fabricmc.fabric.api.networking.v1.ClientPlayNetworking;
import net.bettercombat.fabricmc.fabric.api.networking.v1.ForgePacket;
import net.bettercombat.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.bettercombat.network.Packets;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Better Combat's stand-in loaded (-Dhost.mods=epicfight,bettercombat,playeranimator). */
class BetterCombatCompatTest {
    /**
     * The client's attack mapping; setDown(true) stands for holding the mouse button until the
     * next release.
     */
    static final KeyMapping ATTACK = Minecraft.getInstance().options.keyAttack;

    /**
     * Lets go of all keys and waits out the guard and its poses, so no test inherits a lock, a
     * held key or a hurt player.
     */
    @AfterEach
    void release() throws InterruptedException { CombatGame.releaseEverything(); }

    /** What a layer Better Combat added to Steve's client player plays. */
    static String layer(String field) {
        // The field is read by name, so a renamed or missing field fails here and not in an
        // assert.
        Object stack = CompatReflection.field(Minecraft.getInstance().player, field);
        // Pose fields hold a PoseSubStack and the attack field holds an AttackAnimationSubStack;
        // any other type throws ClassCastException. Both expose the animation through base.
        IAnimation animation = (stack instanceof PoseSubStack pose ? pose.base : ((AttackAnimationSubStack) stack).base).getAnimation();
        // An empty layer yields null, which the tests use to mean the animation was cut or never
        // started.
        return animation == null ? null : ((KeyframeAnimationPlayer) animation).animation.toString();
    }

    @Test
    void attackRequestsAndAnimationsAreHandledOnlyWhileFreeAndOtherPacketsAlways() throws InterruptedException {
        Zombie zombie = zombie();
        ServerPlayer alex = game.join("Alex");
        ResourceLocation other = ResourceLocation.fromNamespaceAndPath("bettercombat", "c2s_other");
        List<Boolean> received = new ArrayList<>();
        ServerPlayNetworking.registerGlobalReceiver(other, (server, player, handler, buf) -> received.add(true));
        try {
            for (boolean locked : new boolean[] {true, false}) { // locked first: a hit would leave the zombie unhurtable for a while
                // For the free round, releaseEverything ends the guard from the locked round and
                // waits out its re-entry cooldown.
                if (locked) pressGuard(); else CombatGame.releaseEverything();
                float health = zombie.getHealth();
                // Clears Alex's inbox so only this round's relayed packets are counted.
                game.received(alex).clear();
                // The request names the zombie by entity id, so a handled request damages it and a
                // refused one leaves its health as it was.
                ClientPlayNetworking.send(Packets.C2S_AttackRequest.ID, new Packets.C2S_AttackRequest(0, new int[] {zombie.getId()}).write());
                ClientPlayNetworking.send(Packets.AttackAnimation.ID, new Packets.AttackAnimation(steve.getId(), "bettercombat:one_handed_stab").write());
                // An unrelated packet in the same namespace checks that the lock filters only
                // attack requests and animations.
                ClientPlayNetworking.send(other, new FriendlyByteBuf());
                game.tick();
                assertEquals(locked, zombie.getHealth() == health, "locked " + locked);
                assertEquals(!locked, steve.swinging, "locked " + locked);
                // Alex is a second player, so an AttackAnimation reaching him shows that the
                // server relayed it; this is expected only in the free round.
                assertEquals(!locked, game.received(alex).stream()
                        .anyMatch(p -> p instanceof ForgePacket packet && packet.packetType().equals(Packets.AttackAnimation.ID)), "locked " + locked);
                // The receiver registered above must fire exactly once per round, locked or not;
                // clearing afterwards keeps the rounds independent.
                assertEquals(List.of(true), received, "locked " + locked);
                received.clear();
            }
        } finally {
            // Alex leaves even when an assert fails, so later tests never see a second player.
            game.leave(alex);
        }
    }

    @Test
    void attackKeySwingsAndHitsOnlyWhileFree() throws InterruptedException {
        Zombie zombie = zombie();
        float full = zombie.getHealth();
        ATTACK.setDown(true);
        game.tick();
        // After a single tick the attack layer already plays the first swing.
        assertEquals("bettercombat:one_handed_slash_horizontal_right", layer("attackAnimation"));
        // Three more ticks let the swing reach its hit frame.
        game.tick(3);
        assertTrue(zombie.getHealth() < full);
        CombatGame.releaseEverything();
        float hit = zombie.getHealth();
        pressGuard();
        ATTACK.setDown(true);
        // Five ticks with the key held while guarding give a swing time to start and land; neither
        // may happen.
        game.tick(5);
        assertNull(layer("attackAnimation"));
        assertEquals(hit, zombie.getHealth());
    }

    @Test
    void upswingIsCancelledWhenTheGuardKeyGoesDown() {
        Zombie zombie = zombie();
        float full = zombie.getHealth();
        ATTACK.setDown(true);
        game.tick();
        // C is the guard key, as in pressGuard, but pressing it directly lets only one tick pass,
        // so the swing started above is still in its upswing.
        GLFW.PRESSED_KEYS.add(GLFW.GLFW_KEY_C);
        game.tick();
        assertNull(layer("attackAnimation"));
        // Five more ticks show that the cut swing deals no delayed hit.
        game.tick(5);
        assertEquals(full, zombie.getHealth());
    }

    @Test
    void weaponPosesGiveWayToTheGuardPoseAndComeBack() throws InterruptedException {
        String pose = "bettercombat:pose_one_handed";
        assertEquals(pose, layer("mainHandItemPose"));
        assertEquals(pose, layer("mainHandBodyPose"));
        pressGuard();
        // pressGuard returns only once the server has Steve blocking, and by then both pose layers
        // must be empty.
        assertNull(layer("mainHandItemPose"));
        assertNull(layer("mainHandBodyPose"));
        CombatGame.releaseEverything();
        // releaseEverything waits until the mod no longer owns the pose, so the one-handed pose
        // should already be back.
        assertEquals(pose, layer("mainHandItemPose"));
        assertEquals(pose, layer("mainHandBodyPose"));
    }
}
