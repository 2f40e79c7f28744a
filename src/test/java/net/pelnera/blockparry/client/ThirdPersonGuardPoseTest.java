/*
 * Checks third-person posing after setupAnim, using the shared PoseScene. A player who is not
 * guarding keeps vanilla poses, while guarding and a Perfect Block stagger apply the blank
 * placeholder clips, so every part rests neutral. A shield in the off hand keeps the vanilla
 * blocking pose unless the server config asks for custom shield animations.
 */
package net.pelnera.blockparry.client;

import static net.pelnera.blockparry.client.PoseScene.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.CameraType;
import net.minecraft.server.level.ServerPlayer;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.StunManager;
import net.pelnera.host.Loader;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** Job 2: a guarding, staggered or shielded player's model is posed after setupAnim, with its weapon anchors. */
class ThirdPersonGuardPoseTest {
    @Test
    void guardAndStaggerPoseTheModelsWhileTheVanillaShieldPoseIsKeptWhenConfigured() throws Exception {
        ServerPlayer steve = GAME.join("Steve");
        // Steve stands 1.5 blocks along z from Alex, and Alex looks 20 degrees down so that the
        // head's x rotation shows whether a pose overrides it.
        steve.setPos(0.0, 0.0, 1.5); // in front of Alex
        hold(steve, AXE, null);
        hold(ALEX, SWORD, AXE);
        ALEX.setXRot(20.0F);
        GAME.tick();
        frame(CameraType.THIRD_PERSON_BACK);
        assertEquals(20.0F, degrees(posed(ALEX).parts().get("head")), 1e-3F);
        assertFalse(neutral(posed(ALEX)));
        assertFalse(neutral(posed(steve)));

        guardKey(true);
        // The attack comes right after the Guard key is down, inside the Perfect Block window, so
        // Steve ends up staggered.
        steve.attack(ALEX); // inside the Perfect Block window
        GAME.tick(2);
        frame(CameraType.THIRD_PERSON_BACK);
        assertTrue(neutral(posed(ALEX)), "the blank guard clips hold every part at rest, the head too");
        // With blank clips the right-hand anchor is just the arm pivot at (-5, 2, 0) pixels.
        assertTrue(posed(ALEX).rightHand().equals(new Matrix4f().translate(-5 / 16F, 2 / 16F, 0), 1e-6F),
                "a blank weapon anchor leaves the hand where the arm is");
        assertEquals(CombatPenaltyType.PERFECT_BLOCK_STAGGER, StunManager.getClientStunVisual(steve.getId()).type);
        assertTrue(neutral(posed(steve)), "the staggered attacker takes the penalty pose");

        // With custom shield animations off, the vanilla shield pose stays while the guard pose
        // state is still active.
        customShieldThirdPersonAnimations(false);
        hold(ALEX, SWORD, SHIELD);
        frame(CameraType.THIRD_PERSON_BACK);
        assertEquals(20.0F, degrees(posed(ALEX).parts().get("head")), 1e-3F, "the vanilla shield pose is left alone");
        assertEquals(0.52F, posed(ALEX).parts().get("left_arm").yRot, 1e-6F, "the shield arm is raised across the body (BLOCK)");
        assertTrue(ClientGuardPoseState.isActive(ALEX.getUUID()));
        customShieldThirdPersonAnimations(true);
        frame(CameraType.THIRD_PERSON_BACK);
        assertTrue(neutral(posed(ALEX)));
    }

    /** The server's config file says it, the server reloads it, and its next sync tells the client. */
    private static void customShieldThirdPersonAnimations(boolean custom) throws Exception {
        // The file is written, reloaded and deleted so later tests start without it, and the final
        // tick lets the next sync reach the client.
        Path file = Path.of("config", "solsblockparry-common.toml");
        Files.createDirectories(file.getParent());
        // One TOML line: the config path joined with dots, an equals sign, then the boolean.
        Files.writeString(file, String.join(".", GuardConfig.SERVER.customShieldThirdPersonAnimations.path) + " = " + custom + "\n");
        Loader.get().reloadConfigs();
        Files.delete(file);
        GAME.tick();
    }
}
