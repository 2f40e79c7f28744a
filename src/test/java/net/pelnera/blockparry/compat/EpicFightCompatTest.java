/*
 * Checks how Epic Fight behaves next to the mod's guard: server skills and animations, the client
 * animator, held and charging skills, the pending attack click, damage ordering and rendering.
 * Skill requests go through request, which sends the same CPExecuteSkill packet Epic Fight's
 * client sends and then ticks once so the server handles it. Each test then reads Steve's server
 * patch, client animator, health or render engine. The per-test release in
 * CombatGame.releaseEverything ends any guard between tests, and several tests call it mid-way so
 * the next part starts free.
 */
package net.pelnera.blockparry.compat;

import static net.pelnera.blockparry.compat.CombatGame.game;
import static net.pelnera.blockparry.compat.CombatGame.guard;
import static net.pelnera.blockparry.compat.CombatGame.pressGuard;
import static net.pelnera.blockparry.compat.CombatGame.steve;
import static net.pelnera.blockparry.compat.CombatGame.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.pelnera.blockparry.core.StunManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.network.client.CPExecuteSkill;
import yesman.epicfight.network.client.CPExecuteSkill.WorkType;
import yesman.epicfight.network.server.SPPlayAnimation;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Epic Fight's stand-in loaded (-Dhost.mods=epicfight,bettercombat,playeranimator). */
class EpicFightCompatTest {
    /**
     * The server-side Epic Fight patch of Steve, fetched once; every test reads its animator and
     * skill fields.
     */
    static final ServerPlayerPatch patch = (ServerPlayerPatch) EpicFightCapabilities.getEntityPatch(steve);

    @AfterEach
    void release() throws InterruptedException { CombatGame.releaseEverything(); }

    /** Steve's client asks the server for a skill, as Epic Fight's client does. */
    static void request(int slot, WorkType work) {
        // The packet goes from the client to the integrated server, and one tick lets the server
        // act on it before the caller asserts.
        PacketDistributor.sendToServer(new CPExecuteSkill(slot, work));
        game.tick();
    }

    /**
     * The cast holds because patch is a server patch, whose animator is the server one.
     */
    static ServerAnimator serverAnimator() { return (ServerAnimator) patch.getAnimator(); }

    @Test
    void skillAnimationIsInterruptedOnEachLocksFirstTickAndRefusedDuringIt() throws InterruptedException {
        // Two rounds, with a release in between, show that every new lock interrupts again and not
        // just the first.
        for (int round = 0; round < 2; round++) {
            request(SkillSlots.BASIC_ATTACK, WorkType.ACTIVATE);
            // One more tick lets the server start the requested basic attack.
            game.tick();
            assertEquals(Animations.SWORD_AUTO1, serverAnimator().getPlaying(), "round " + round);
            pressGuard();
            assertEquals(Animations.BIPED_IDLE, serverAnimator().getPlaying(), "round " + round);
            request(SkillSlots.BASIC_ATTACK, WorkType.ACTIVATE);
            // Two ticks give the refused request time to start an animation; the server must stay
            // idle.
            game.tick(2);
            assertEquals(Animations.BIPED_IDLE, serverAnimator().getPlaying(), "round " + round);
            CombatGame.releaseEverything();
        }
    }

    @Test
    void clientAnimatorGoesIdleWithItsLayersClearedWhenTheGuardKeyGoesDown() {
        request(SkillSlots.BASIC_ATTACK, WorkType.ACTIVATE);
        // Epic Fight's own guard skill fills the HIGH layer on top of the attack, so both
        // clearings can be checked.
        request(SkillSlots.GUARD, WorkType.ACTIVATE);
        Layer.BaseLayer base = ((ClientAnimator) EpicFightCapabilities.getEntityPatch(Minecraft.getInstance().player).getAnimator()).getBaseLayer();
        assertEquals(Animations.SWORD_AUTO1, base.getAnimation());
        assertEquals(Animations.SWORD_GUARD, base.getLayer(Layer.Priority.HIGH).getAnimation());
        GLFW.PRESSED_KEYS.add(GLFW.GLFW_KEY_C);
        // One tick after the mod's guard key goes down, the client animator must be idle with the
        // HIGH layer emptied.
        game.tick();
        assertEquals(Animations.BIPED_IDLE, base.getAnimation());
        assertNull(base.getLayer(Layer.Priority.HIGH).getAnimation());
    }

    @Test
    void patchDispatchReachesTheClientOnlyWhileFree() throws InterruptedException {
        // While free, a synchronized play reaches Steve's client as an SPPlayAnimation packet and
        // also runs on the server.
        patch.playAnimationSynchronized(Animations.SWORD_AUTO1, 0.0F);
        game.tick();
        assertTrue(game.received(steve).stream().anyMatch(SPPlayAnimation.class::isInstance));
        assertEquals(Animations.SWORD_AUTO1, serverAnimator().getPlaying());
        CombatGame.releaseEverything();
        pressGuard();
        // Drops the free-phase packets so only those sent during the lock are checked.
        game.received(steve).clear();
        patch.playAnimationSynchronized(Animations.SWORD_AUTO1, 0.0F);
        // Two ticks give a dispatched packet time to arrive; none may, and the server animator
        // stays idle.
        game.tick(2);
        assertFalse(game.received(steve).stream().anyMatch(SPPlayAnimation.class::isInstance));
        assertEquals(Animations.BIPED_IDLE, serverAnimator().getPlaying());
    }

    @Test
    void heldAndChargingSkillsAreResetWhenTheLockBeginsAndRefusedDuringIt() {
        // HOLD and CHARGE requests set holdingSkill and chargingSkill on the patch.
        request(SkillSlots.GUARD, WorkType.HOLD);
        request(SkillSlots.BASIC_ATTACK, WorkType.CHARGE);
        assertNotNull(patch.holdingSkill);
        assertNotNull(patch.chargingSkill);
        pressGuard();
        assertNull(patch.holdingSkill);
        assertNull(patch.chargingSkill);
        // The same requests during the lock must leave both fields null.
        request(SkillSlots.GUARD, WorkType.HOLD);
        request(SkillSlots.BASIC_ATTACK, WorkType.CHARGE);
        assertNull(patch.holdingSkill);
        assertNull(patch.chargingSkill);
    }

    @Test
    void controlEngineForgetsTheAttackClickPendingWhenTheLockBegins() throws InterruptedException {
        KeyMapping attack = Minecraft.getInstance().options.keyAttack;
        attack.setDown(true);
        game.tick();
        attack.setDown(false);
        game.tick(3); // the click, its request on the wire, the animation's start
        assertEquals(Animations.SWORD_AUTO1, serverAnimator().getPlaying());
        CombatGame.releaseEverything();
        // A new click is pressed one tick before the guard begins, so it is still pending in Epic
        // Fight's control engine when the lock starts.
        attack.setDown(true);
        game.tick();
        pressGuard();
        attack.setDown(false);
        // Every key is released, the guard key included; the 30 ticks after this would show a
        // held-back click playing once the player is free.
        GLFW.PRESSED_KEYS.clear();
        for (int i = 0; i < 30; i++) {
            game.tick();
            assertNotEquals(Animations.SWORD_AUTO1, serverAnimator().getPlaying(), "tick " + i);
        }
    }

    @Test
    void epicFightLetsAGuardingPlayersHitThroughToTheModsGuard() {
        Zombie behind = new Zombie(EntityType.ZOMBIE, steve.level());
        // This zombie stands behind Steve, at z - 1.5, while CombatGame.zombie places its zombie
        // in front, at z + 1.5.
        behind.setPos(steve.getX(), steve.getY(), steve.getZ() - 1.5);
        ((ServerLevel) steve.level()).addFreshEntity(behind);
        request(SkillSlots.GUARD, WorkType.HOLD); // Epic Fight's own guard, then the mod's
        pressGuard();
        float stamina = guard().getCurrentBlockToughness();
        // The asserts expect the 3.0 damage to split into 2.1 off health and 0.9 off block
        // toughness, a 70/30 split, so the mod's guard handled the hit despite Epic Fight's guard
        // being held.
        steve.hurt(steve.level().damageSources().mobAttack(behind), 3.0F);
        assertEquals(steve.getMaxHealth() - 2.1F, steve.getHealth(), 1e-4F);
        assertEquals(stamina - 0.9F, guard().getCurrentBlockToughness(), 1e-4F);
    }

    @Test
    void perfectBlockIsSettledBeforeOtherModsSeeTheHit() {
        List<Float> seen = new ArrayList<>();
        // A NORMAL-priority listener records every incoming-damage amount for Steve, so it shows
        // whether a hit got past the mod's handling.
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, LivingIncomingDamageEvent.class, event -> {
            if (event.getEntity() == steve) seen.add(event.getAmount());
        });
        Zombie zombie = zombie();
        pressGuard();
        // A hit in the first ticks of the guard is a Perfect Block: the attacker is stunned and
        // the NORMAL listener never sees it.
        steve.hurt(steve.level().damageSources().mobAttack(zombie), 3.0F);
        assertTrue(StunManager.isStunned(zombie));
        assertEquals(List.of(), seen);
        // After 20 ticks of guarding, a hit from a second zombie must reach the listener exactly
        // once.
        game.tick(20);
        steve.hurt(steve.level().damageSources().mobAttack(zombie()), 3.0F);
        assertEquals(1, seen.size());
    }

    @Test
    void epicFightDrawsThePlayerAndHandsUnlessTheGuardPoseIsShown() {
        Minecraft mc = Minecraft.getInstance();
        RenderEngine engine = RenderEngine.INSTANCE;
        // Free first, then guarding; the guard is still up in the second round until the per-test
        // release.
        for (boolean guarding : new boolean[] {false, true}) {
            if (guarding) pressGuard();
            engine.renderedEntities.clear();
            engine.renderedHands.clear();
            mc.options.setCameraType(CameraType.FIRST_PERSON);
            // Renders one frame with partial tick 0 in first person, which is when Epic Fight
            // draws the hands.
            mc.gameRenderer.render(partialTick -> 0.0F, true);
            assertEquals(!guarding, !engine.renderedHands.isEmpty(), "guarding " + guarding);
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            mc.gameRenderer.render(partialTick -> 0.0F, true);
            // In third person Epic Fight must draw the player only when not guarding; while
            // guarding the vanilla dispatcher must draw him instead.
            assertEquals(!guarding, engine.renderedEntities.contains(mc.player), "guarding " + guarding);
            assertEquals(guarding, mc.getEntityRenderDispatcher().playersRendered.stream().anyMatch(p -> p.player() == mc.player));
        }
        // Restores first person so later tests start with the usual camera.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
    }
}
