/*
 * Checks that keyframed animation data reaches the third-person guard pose. Before the tests it
 * writes a copy of the placeholder animation file with one authored clip added as
 * block_idle_sword. The test then guards with a sword and reads the right arm's rotation and the
 * weapon anchor matrix from the rendered model.
 */
package net.pelnera.blockparry.client;

import static net.pelnera.blockparry.client.PoseScene.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.CameraType;
import net.minecraft.client.model.geom.PartPose;
import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Art with keyframes, put ahead of the blank placeholder on the class path, reaches the guarding model. Runs in the
 * "keyframed-art" surefire execution, whose boot class path (searched first) holds test-classes/keyframed.
 */
class KeyframedClipTest {
    @BeforeAll
    static void authorTheSwordGuardClips() throws Exception {
        // The output directory is found from the clips file's location, so the written file lands
        // under that class path root.
        Path dir = Path.of(KeyframedClipTest.class.getResource("/keyframed/clips.bbmodel").toURI()).getParent();
        Path art = dir.resolve("assets/solsblockparry/animations/3p_animations.bbmodel");
        // Deleting first makes the read below return the placeholder rather than a previously
        // written art file that would be found ahead of it.
        Files.deleteIfExists(art);
        JsonObject placeholder = read("/assets/solsblockparry/animations/3p_animations.bbmodel");
        // The clip at index 1 of the authored file is taken and renamed so it replaces the sword's
        // idle guard.
        JsonObject guard = read("/keyframed/clips.bbmodel").getAsJsonArray("animations").get(1).getAsJsonObject();
        guard.addProperty("name", "block_idle_sword"); // a guard standing still on the ground
        placeholder.getAsJsonArray("animations").add(guard);
        Files.createDirectories(art.getParent());
        Files.writeString(art, placeholder.toString());
    }

    static JsonObject read(String resource) throws Exception {
        // Reads a class path resource as one JSON object and closes the reader when done.
        try (var in = new InputStreamReader(KeyframedClipTest.class.getResourceAsStream(resource))) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    void keyframedArmAndWeaponAnchorArriveOnTheGuardingModel() throws Exception {
        hold(ALEX, SWORD, null);
        guardKey(true);
        frame(CameraType.THIRD_PERSON_BACK);
        PartPose arm = posed(ALEX).parts().get("right_arm");
        // The arm is expected at 60, -15 and 10 degrees about x, y and z, within 0.001 degrees.
        assertArrayEquals(new double[] {60, -15, 10}, new double[] {Math.toDegrees(arm.xRot), Math.toDegrees(arm.yRot),
                Math.toDegrees(arm.zRot)}, 1e-3);
        // The expected anchor is the arm pivot at (-5, 2, 0) pixels, then the arm's rotation
        // applied z, y, x, then 0.25 block, which is 4 pixels, down the arm.
        Matrix4f anchored = new Matrix4f().translate(-5 / 16F, 2 / 16F, 0).rotateZYX(arm.zRot, arm.yRot, arm.xRot).translate(0, -0.25F, 0);
        assertTrue(posed(ALEX).rightHand().equals(anchored, 1e-5F), "the weapon anchor moved 4 pixels down the arm");
    }
}
