package net.pelnera.blockparry.compat;

import static io.redspace.ironsspellbooks.api.spells.CastSource.SPELLBOOK;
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
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import io.redspace.ironsspellbooks.render.animation.AnimationHelper;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.host.IntegratedGame;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.lwjgl.glfw.GLFW;

/** Iron's Spells 'n Spellbooks with playerAnimator: a guarding or stunned player's casts are refused and cut. */
class IronSpellsTest {
    private static final IntegratedGame GAME = IntegratedGame.start();
    private static final AbstractSpell SPARK = new AbstractSpell(0, 10) {}, FIREBALL = new AbstractSpell(10, 30) {};
    private static final ResourceLocation CAST = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "charge_raise_hand");
    private ServerPlayer player;
    private MagicData magic;

    @BeforeEach
    void join(TestInfo info) {
        GLFW.PRESSED_KEYS.clear();
        GAME.server().getPlayerList().getPlayers().forEach(GAME::leave);
        player = GAME.join(info.getTestMethod().orElseThrow().getName());
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new SwordItem(Tiers.IRON)));
        magic = MagicData.getPlayerMagicData(player);
        GAME.tick();
    }

    private boolean attempt(AbstractSpell spell) {
        return spell.attemptInitiateCast(ItemStack.EMPTY, 1, level(), player, SPELLBOOK, true, "mainhand");
    }

    private Level level() { return player.level(); }

    private static void guardKey(boolean down, int ticks) {
        if (down) GLFW.PRESSED_KEYS.add(GLFW.GLFW_KEY_C); else GLFW.PRESSED_KEYS.remove(GLFW.GLFW_KEY_C);
        GAME.tick(ticks);
    }

    @Test
    void serverCastsAreRefusedAndRunningCastsCancelledWhileLocked() {
        MagicManager manager = new MagicManager();
        assertTrue(attempt(SPARK));
        assertEquals(90, magic.getMana(), "a free player's instant spell casts");
        assertTrue(attempt(FIREBALL));
        manager.tick(level());
        assertEquals(9, magic.getCastDurationRemaining());

        guardKey(true, 3);
        assertFalse(magic.isCasting(), "guarding cancels the running cast on the player's tick");
        assertEquals(90, magic.getMana());
        assertFalse(attempt(SPARK));
        assertFalse(attempt(FIREBALL));
        SPARK.castSpell(level(), 1, player, SPELLBOOK, true);
        assertEquals(90, magic.getMana(), "nothing casts while guarding");
        assertFalse(magic.isCasting());

        guardKey(false, 3);
        assertTrue(attempt(FIREBALL));
        StunManager.stunEntity(player, 5, CombatPenaltyType.PERFECT_BLOCK_STAGGER, 0);
        manager.tick(level());
        assertFalse(magic.isCasting(), "the magic tick cancels a stunned player's cast before counting it down");
        assertEquals(90, magic.getMana());

        GAME.tick(8);
        assertFalse(StunManager.isStunned(player));
        assertTrue(attempt(FIREBALL));
        for (int i = 0; i < 10; i++) manager.tick(level());
        assertFalse(magic.isCasting());
        assertEquals(60, magic.getMana(), "a free player's cast completes");
    }

    @Test
    void clientCastStateAndCastAnimationAreResetWhileLocked() {
        LocalPlayer local = GAME.client().player;
        ClientMagicData.setClientCastState("fireball");
        AnimationHelper.animatePlayerStart(local, CAST);
        ModifierLayer<?> layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(local).get(SpellAnimations.ANIMATION_RESOURCE);
        GAME.tick();
        assertEquals("fireball", ClientMagicData.getCastingSpellId());
        assertEquals(CAST, ((KeyframeAnimationPlayer) layer.getAnimation()).animation);

        guardKey(true, 1);
        assertFalse(ClientMagicData.isCasting(), "the client tick resets the cast state when the guard begins");
        assertNull(layer.getAnimation(), "and clears the cast animation");
        ClientMagicData.setClientCastState("fireball");
        AnimationHelper.animatePlayerStart(local, CAST);
        assertFalse(ClientMagicData.isCasting(), "a cast-state update is refused while guarding");
        assertNull(layer.getAnimation(), "so is a cast animation");

        guardKey(false, 3);
        ClientMagicData.setClientCastState("spark");
        AnimationHelper.animatePlayerStart(local, CAST);
        assertEquals("spark", ClientMagicData.getCastingSpellId());
        AnimationHelper.cancelPlayerAnimation(local);
        assertNull(layer.getAnimation(), "Iron's own cancel still works when free");
    }
}
