/*
 * Checks what a frame draws in the world and on the local view: the stunned label over a staggered
 * mob, its camera-relative position and its lifetime, and the guard-break tint, camera dip, broken
 * label and mouse lock. Labels are found among the strings the font recorded while drawing the
 * last frame. The mouse lock is checked against both the client player's rotation and, once
 * released, the server player's.
 */
package net.pelnera.blockparry.client;

import static net.pelnera.blockparry.client.HudPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** What a frame shows over stunned entities and around a local guard break. */
class HudWorldTest {
    /**
     * Returns the first string the font drew in the last frame that equals text exactly, or empty
     * if there is none.
     */
    private static Optional<Font.Drawn> label(String text) {
        return MC.font.drawn.stream().filter(d -> d.text().equals(text)).findFirst();
    }

    @Test
    void aStaggeredMobCarriesItsIndicatorUntilTheStaggerEnds() {
        ServerPlayer player = join("Stun", new SwordItem(Tiers.IRON));
        guard(3);
        // The mob returned by hit is looked up on the client level by its id, so its client-side
        // positions are the ones compared below.
        Entity zombie = MC.level.getEntity(hit(player, 3).getId()); // a Perfect Block staggers it for 30 ticks
        frame();
        Font.Drawn label = label("☠ STUNNED").orElseThrow();
        assertEquals(0xC9A84C, label.color() & 0xFFFFFF, "gold: staggered by a Perfect Block");
        Vec3 camera = MC.gameRenderer.getMainCamera().getPosition();
        Vector3f at = label.pose().getTranslation(new Vector3f());
        // The label should sit at the mob's previous-tick position plus its 1.95 height plus 0.6,
        // minus the camera position, within 1e-5.
        assertTrue(at.distance((float) (zombie.xo - camera.x), (float) (zombie.yo + 1.95 + 0.6 - camera.y), (float) (zombie.zo - camera.z)) < 1e-5,
                "0.6 above the mob's head, seen from the camera: " + at);
        // After 28 of the 30 stagger ticks the label is still drawn; the two further ticks end the
        // stagger and remove it.
        GAME.tick(28);
        assertFalse(MC.level.particles.isEmpty(), "sparks circle it");
        frame();
        assertTrue(label("☠ STUNNED").isPresent());
        GAME.tick(2);
        frame();
        assertFalse(label("☠ STUNNED").isPresent(), "gone when the stagger ends");
    }

    @Test
    void aGuardBreakTintsTheEdgesShakesAndHoldsTheView() {
        ServerPlayer player = join("Break", new SwordItem(Tiers.IRON));
        guard(6);
        hit(player, 30);
        GuiGraphics gui = frame();
        GuiGraphics.Blit vignette = gui.blits.get(0);
        assertEquals("minecraft:textures/misc/vignette.png", vignette.texture().toString());
        assertEquals(0.0F, vignette.shaderColor()[0], "red stays");
        // The tint is applied through the shader colour, with red at 0 and green equal to blue and
        // below 1.
        assertTrue(vignette.shaderColor()[1] < 1.0F && vignette.shaderColor()[1] == vignette.shaderColor()[2], "green and blue darken");
        Camera camera = MC.gameRenderer.getMainCamera();
        assertInstanceOf(GuardCameraMover.class, camera);
        assertTrue(camera.getXRot() > MC.player.getXRot() + 0.5F, "the view dips");
        assertEquals(0xFF3333, label("☠ GUARD BROKEN!").orElseThrow().color() & 0xFFFFFF);

        // A 400 px sideways mouse move during the break must leave both yaw and pitch at 0.
        MC.mouseHandler.onMove(0, 400, 100);
        frame();
        assertEquals(0.0F, MC.player.getYRot(), "the mouse cannot turn the view");
        assertEquals(0.0F, MC.player.getXRot());
        GAME.tick(10);
        // Ten ticks in, the tint is past its fade-in, so its green value is compared with the
        // first frame's, which was still fading in.
        float full = frame().blits.get(0).shaderColor()[1];
        assertTrue(full > vignette.shaderColor()[1], "at full strength the tint takes more green and blue than while fading in");
        assertEquals(MC.player.getXRot(), camera.getXRot(), "the shake is over after half a second");
        // Waiting out the whole penalty plus 10 ticks ends both the tint and the mouse lock.
        GAME.tick(ClientCombatState.penaltyTicks() + 10);
        assertTrue(frame().blits.isEmpty(), "the tint has faded");
        // The same kind of move now turns the view to 60 degrees of yaw, and one tick later the
        // server player has the same yaw.
        MC.mouseHandler.onMove(0, 800, 100);
        frame();
        assertEquals(60.0F, MC.player.getYRot(), 1e-4);
        GAME.tick();
        assertEquals(60.0F, player.getYRot(), 1e-4, "the server follows the turn");
    }
}
