/*
 * Checks that Iron's Spells casts are refused and cut while the player guards or is stunned, on
 * the server through MagicData and on the client through ClientMagicData and the cast animation
 * layer. Server casts go through attempt, and game.tick drives the cast countdown, the guard and
 * the stun. The mana asserts track spending: 90 after SPARK, unchanged while locked, then 60 after
 * one full FIREBALL. Each test ends free through the per-test release.
 */
package net.pelnera.blockparry.compat;

import static io.redspace.ironsspellbooks.api.spells.CastSource.SPELLBOOK;
import static net.pelnera.blockparry.compat.CombatGame.game;
import static net.pelnera.blockparry.compat.CombatGame.pressGuard;
import static net.pelnera.blockparry.compat.CombatGame.steve;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import io.redspace.ironsspellbooks.render.animation.AnimationHelper;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.StunManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Iron's Spells 'n Spellbooks with playerAnimator: a guarding or stunned player's casts are refused and cut. */
class IronSpellsTest {
    /**
     * Two anonymous spells whose constructor arguments set their timing and cost; the asserts show
     * SPARK casting at once and FIREBALL taking ten ticks.
     */
    private static final AbstractSpell SPARK = new AbstractSpell(0, 10) {}, FIREBALL = new AbstractSpell(10, 30) {};
    private static final ResourceLocation CAST = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "charge_raise_hand");
    /**
     * Steve's server magic data, read for mana, casting state and remaining cast time.
     */
    private static final MagicData magic = MagicData.getPlayerMagicData(steve);

    @AfterEach
    void release() throws InterruptedException { CombatGame.releaseEverything(); }

    private static boolean attempt(AbstractSpell spell) {
        // Tries a level-1 spellbook cast with an empty item from the main hand; true means the
        // cast began.
        return spell.attemptInitiateCast(ItemStack.EMPTY, 1, level(), steve, SPELLBOOK, true, "mainhand");
    }

    private static Level level() { return steve.level(); }

    @Test
    void serverCastsAreRefusedAndRunningCastsCancelledWhileLocked() throws InterruptedException {
        assertTrue(attempt(SPARK));
        assertEquals(90, magic.getMana(), "a free player's instant spell casts");
        assertTrue(attempt(FIREBALL));
        game.tick();
        // One tick takes FIREBALL's remaining cast time from 10 to 9, so a cast is running when
        // the guard starts.
        assertEquals(9, magic.getCastDurationRemaining(), "the game's tick counts the cast down");

        pressGuard();
        assertFalse(magic.isCasting(), "guarding cancels the running cast on the player's tick");
        assertEquals(90, magic.getMana());
        assertFalse(attempt(SPARK));
        assertFalse(attempt(FIREBALL));
        // Calling castSpell directly skips the attempt, yet mana must stay at 90.
        SPARK.castSpell(level(), 1, steve, SPELLBOOK, true);
        assertEquals(90, magic.getMana(), "nothing casts while guarding");
        assertFalse(magic.isCasting());

        CombatGame.releaseEverything();
        assertTrue(attempt(FIREBALL));
        // A 5-tick Perfect Block stagger on Steve himself, so the stun path is checked apart from
        // the guard.
        StunManager.stunEntity(steve, 5, CombatPenaltyType.PERFECT_BLOCK_STAGGER, 0);
        game.tick();
        assertFalse(magic.isCasting(), "a stunned player's cast is cancelled");
        assertEquals(90, magic.getMana());

        // One tick plus these eight makes nine, past the 5-tick stun, so Steve is free again.
        game.tick(8);
        assertFalse(StunManager.isStunned(steve));
        assertTrue(attempt(FIREBALL));
        // Ten ticks carry FIREBALL's countdown from 10 to completion.
        game.tick(10);
        assertFalse(magic.isCasting());
        assertEquals(60, magic.getMana(), "a free player's cast completes");
    }

    @Test
    void clientCastStateAndCastAnimationAreResetWhileLocked() throws InterruptedException {
        // The client-side player whose cast state and animation layer are checked.
        LocalPlayer local = game.client().player;
        ClientMagicData.setClientCastState("fireball");
        AnimationHelper.animatePlayerStart(local, CAST);
        // The layer is looked up once and kept, so later asserts see the same ModifierLayer being
        // cleared and refilled.
        ModifierLayer<?> layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(local).get(SpellAnimations.ANIMATION_RESOURCE);
        game.tick();
        assertEquals("fireball", ClientMagicData.getCastingSpellId());
        assertEquals(CAST, ((KeyframeAnimationPlayer) layer.getAnimation()).animation);

        pressGuard();
        assertFalse(ClientMagicData.isCasting(), "the client tick resets the cast state when the guard begins");
        assertNull(layer.getAnimation(), "and clears the cast animation");
        // The same calls made during the guard must change neither the cast state nor the layer.
        ClientMagicData.setClientCastState("fireball");
        AnimationHelper.animatePlayerStart(local, CAST);
        assertFalse(ClientMagicData.isCasting(), "a cast-state update is refused while guarding");
        assertNull(layer.getAnimation(), "so is a cast animation");

        CombatGame.releaseEverything();
        // Once free, the client accepts a new cast state and animation again.
        ClientMagicData.setClientCastState("spark");
        AnimationHelper.animatePlayerStart(local, CAST);
        assertEquals("spark", ClientMagicData.getCastingSpellId());
        AnimationHelper.cancelPlayerAnimation(local);
        assertNull(layer.getAnimation(), "Iron's own cancel still works when free");
    }
}
