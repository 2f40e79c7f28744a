/*
 * Drives the shared PoseScene through one long first-person scenario. It covers normal hands,
 * guarding with a sword and an axe, an ordinary guarded hit, switching to a bow, toggling the
 * custom shield animation option, and taking hits until the guard breaks and the stun ends. After
 * each stage it renders a frame and checks which game hands were drawn, how many guard arm
 * vertices were emitted and with which display context each item was drawn.
 */
package net.pelnera.blockparry.client;

import static net.pelnera.blockparry.client.PoseScene.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.CameraType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.GuardPoseReaction;
import net.pelnera.blockparry.core.StunManager;
import org.junit.jupiter.api.Test;

/** Job 1: while the local player guards, the mod draws the first-person hands in the guard pose. */
class FirstPersonGuardPoseTest {
    @Test
    void guardDrawsArmsAndWeaponsInsteadOfTheGamesHandsUntilTheBrokenGuardRecovers() throws Exception {
        hold(ALEX, SWORD, AXE);
        frame(CameraType.FIRST_PERSON);
        assertEquals(1, vanillaHands().size());
        assertEquals(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, drawn(SWORD).get(0).context());
        assertEquals(0, guardArmVertices());
        // Kept so the guarded frame can prove that the sword moved away from its game placement.
        var vanillaSword = drawn(SWORD).get(0).pose();

        guardKey(true);
        frame(CameraType.FIRST_PERSON);
        assertTrue(vanillaHands().isEmpty(), "the mixin replaced the game's hands");
        // Sixteen vertices are two boxes of eight each.
        assertEquals(16, guardArmVertices(), "two arm boxes");
        // While guarding, held items are drawn with third-person contexts even in the first-person
        // view.
        assertEquals(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, drawn(SWORD).get(0).context());
        assertEquals(ItemDisplayContext.THIRD_PERSON_LEFT_HAND, drawn(AXE).get(0).context());
        assertFalse(drawn(SWORD).get(0).pose().equals(vanillaSword, 1e-3F));

        GAME.tick(10); // past the Perfect Block window: an ordinary guarded hit
        ZOMBIE.doHurtTarget(ALEX);
        GAME.tick();
        // The extra tick after the hit is what lets the reaction reach the client-side pose state
        // checked here.
        assertNotEquals(GuardPoseReaction.NONE, ClientGuardPoseState.reaction(ALEX.getUUID()));
        hold(ALEX, BOW, null);
        frame(CameraType.FIRST_PERSON);
        assertEquals(16, guardArmVertices());
        assertTrue(drawn(BOW).isEmpty(), "a ranged weapon is not held up in the guard");

        // GuardConfig values are shared state, so the option is switched back on before the next
        // stage relies on the custom arms.
        GuardConfig.SERVER.customShieldFirstPersonAnimations.set(false);
        hold(ALEX, SWORD, SHIELD);
        frame(CameraType.FIRST_PERSON);
        assertEquals(InteractionHand.OFF_HAND, vanillaHands().get(0).blocking(), "the game's own hands raise the shield");
        assertEquals(0, guardArmVertices());
        GuardConfig.SERVER.customShieldFirstPersonAnimations.set(true);
        GAME.tick();
        frame(CameraType.FIRST_PERSON);
        assertEquals(16, guardArmVertices());

        // Hits once per tick until a client stun visual appears, capped at 100 so the loop always
        // ends; if no stun appears, the next assertion fails on the null.
        for (int hits = 0; StunManager.getClientStunVisual(ALEX.getId()) == null && hits < 100; hits++) {
            ZOMBIE.doHurtTarget(ALEX);
            GAME.tick();
        }
        // The key is released first, so the pose kept below comes from the stun and not from an
        // active guard.
        guardKey(false);
        assertEquals(CombatPenaltyType.GUARD_BREAK, StunManager.getClientStunVisual(ALEX.getId()).type);
        assertFalse(ClientGuardPoseState.isActive(ALEX.getUUID()));
        frame(CameraType.FIRST_PERSON);
        assertEquals(16, guardArmVertices(), "the broken guard keeps its pose while stunned");
        // Waits at most 600 ticks for the stun visual to clear.
        for (int ticks = 0; StunManager.getClientStunVisual(ALEX.getId()) != null && ticks < 600; ticks++) GAME.tick();
        frame(CameraType.FIRST_PERSON);
        assertEquals(1, vanillaHands().size());
        // A null blocking hand means the game's hand is back in its normal, non-blocking draw.
        assertNull(vanillaHands().get(0).blocking());
    }
}
