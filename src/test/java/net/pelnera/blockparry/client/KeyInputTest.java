/*
 * Drives the Guard key (C), the mouse buttons and the scroll wheel through the client and checks
 * what reaches the server. It covers when the key state is sent or ignored, what guarding refuses,
 * and how a guard break holds movement keys. keyStates is read as the whole history of sent key
 * states, so each assertion compares the full list rather than only the last value.
 */
package net.pelnera.blockparry.client;

import static net.pelnera.blockparry.client.HudPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The Guard key and the input lock, played on the stand-in keyboard and mouse. */
class KeyInputTest {
    @Test
    void guardKeySendsItsStateOnChangeAndEverySecondAndTheServerGuards() {
        ServerPlayer player = join("Keys", new SwordItem(Tiers.IRON));
        IGuardData data = GuardCapability.get(player).orElseThrow();
        // guard(1) sends true once; the same state is sent again only after 20 ticks, so 19 more
        // ticks add nothing and the 20th adds a second true.
        guard(1);
        assertEquals(List.of(true), keyStates());
        GAME.tick(19);
        assertEquals(List.of(true), keyStates(), "nothing new to say for 19 ticks");
        assertTrue(data.isBlocking());
        GAME.tick();
        assertEquals(List.of(true, true), keyStates(), "resent after 20 ticks");
        // Releasing C sends false within three ticks, and the server stops blocking.
        key(GLFW.GLFW_KEY_C, false);
        GAME.tick(3);
        assertEquals(List.of(true, true, false), keyStates());
        assertFalse(data.isBlocking());

        // C stays held across a leave and rejoin; sent packets are cleared, so the single true
        // shows the new player is told at once rather than after the 20-tick resend.
        key(GLFW.GLFW_KEY_C, true);
        GAME.tick(25);
        GAME.leave(player);
        GAME.sent.clear();
        player = GAME.join("Keys again");
        GAME.tick(3);
        assertEquals(List.of(true), keyStates(), "the held key is told at once for the new player");
        assertTrue(GuardCapability.get(player).orElseThrow().isBlocking());
    }

    @Test
    void guardKeyDoesNotCountWhileAScreenIsOpenOrTheWindowIsInactive() {
        ServerPlayer player = join("Screens", new SwordItem(Tiers.IRON));
        // E opens the inventory; from then on the held C counts as released, so the only state
        // sent is false.
        key(GLFW.GLFW_KEY_E, true);
        GAME.tick();
        assertInstanceOf(InventoryScreen.class, MC.screen);
        guard(25);
        assertEquals(List.of(false), keyStates(), "C typed into the inventory screen is no Guard");
        assertFalse(GuardCapability.get(player).orElseThrow().isBlocking());
        // Escape closes the screen, and because C is still held, true is sent.
        key(GLFW.GLFW_KEY_ESCAPE, true);
        GAME.tick();
        assertNull(MC.screen);
        assertEquals(List.of(false, true), keyStates(), "C still held once the screen closes");

        // An inactive window also makes the key read as released.
        MC.setWindowActive(false);
        GAME.tick();
        assertEquals(List.of(false, true, false), keyStates(), "nor in a window in the background");
    }

    @Test
    void whileGuardingClicksTheWheelAndTheInventoryAreRefused() {
        // A bow is held so that a right click draws it, which shows whether a use click got
        // through.
        ServerPlayer player = join("Lock", new BowItem());
        click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        GAME.tick();
        assertTrue(MC.player.swinging, "a free attack click swings");
        click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        GAME.tick();
        assertTrue(MC.player.isUsingItem(), "a free use click draws the bow");
        // The draw is ended so that it cannot carry over into the guarded check below.
        MC.player.stopUsingItem();
        MC.mouseHandler.onScroll(0, 0, -1);
        assertEquals(1, MC.player.getInventory().selected);
        GAME.tick(2); // the client's tick sends the carried-item packet, the next one delivers it
        assertEquals(1, player.getInventory().selected, "the server follows the client's slot");
        // Scrolling back to slot 0 and letting ten ticks pass leaves a settled state before
        // guarding.
        MC.mouseHandler.onScroll(0, 0, 1);
        GAME.tick(10);

        guard(4);
        assertTrue(ClientCombatState.isBlocking());
        // Both clicks land in the same tick while guarding, and neither one swings or starts using
        // the bow.
        click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        click(GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        GAME.tick();
        assertFalse(MC.player.swinging, "the refused click does not even swing");
        assertFalse(MC.player.isUsingItem());
        MC.mouseHandler.onScroll(0, 0, -1);
        // The scroll that moved to slot 1 before guarding now leaves slot 0 selected.
        assertEquals(0, MC.player.getInventory().selected);
        key(GLFW.GLFW_KEY_E, true);
        GAME.tick();
        assertNull(MC.screen, "no inventory while guarding");
    }

    @Test
    void aGuardBreakHoldsMovementKeysUp() {
        join("Broken", new SwordItem(Tiers.IRON));
        guard(6);
        key(GLFW.GLFW_KEY_W, true);
        // A hit of 30 breaks the guard while W is held down.
        hit(GAME.server().getPlayerList().getPlayers().get(0), 30);
        assertTrue(ClientCombatState.penaltyTicks() > 0);
        assertFalse(MC.options.keyUp.isDown(), "W is let go during the break");
        // W has to be pressed again after the penalty; the 60 ticks outlast it here.
        key(GLFW.GLFW_KEY_W, false);
        GAME.tick(60);
        key(GLFW.GLFW_KEY_W, true);
        GAME.tick();
        assertTrue(MC.options.keyUp.isDown(), "and held again once it is over");
    }
}
