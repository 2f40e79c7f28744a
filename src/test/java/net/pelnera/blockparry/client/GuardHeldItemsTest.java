/*
 * Checks, in the third-person back view, where a guarding player's held items are drawn. A bow, or
 * any item with the ranged tag, is stowed with no display context, and configured back transforms
 * change its pose, with malformed entries ignored. A ranged weapon stays in hand next to a shield.
 * A staff, given a sprite with a known diagonal, must lie along the line between the two hands'
 * grip points.
 */
package net.pelnera.blockparry.client;

import static net.pelnera.blockparry.client.PoseScene.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.pelnera.blockparry.config.GuardConfig;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Job 3: a guarding player's held items: a ranged weapon on the back, a staff aligned between both hands. */
class GuardHeldItemsTest {
    /**
     * Test items registered through PoseScene.item with a tag name: STAFF gets the staff tag and
     * BLOWPIPE the ranged tag.
     */
    static final Item STAFF = item("oak_staff", new Item(), "staff"), BLOWPIPE = item("blowpipe", new Item(), "ranged");

    @Test
    void rangedWeaponsGoOnTheBackAndAStaffLiesAlongBothHands() throws Exception {
        hold(ALEX, BOW, null);
        frame(CameraType.THIRD_PERSON_BACK);
        assertEquals(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, drawn(BOW).get(0).context());
        guardKey(true);
        frame(CameraType.THIRD_PERSON_BACK);
        assertEquals(ItemDisplayContext.NONE, drawn(BOW).get(0).context(), "stowed on the back");
        Matrix4f back = drawn(BOW).get(0).pose();
        // Both entries are rejected by GuardBackTransform.parse: the first has three parts, not
        // seven or eight, and the second fails to parse x as a float.
        GuardConfig.CLIENT.rangedBackTransforms.set(List.of("minecraft:bow,0,0", "minecraft:bow,0,0,x,0,0,0"));
        frame(CameraType.THIRD_PERSON_BACK);
        assertTrue(drawn(BOW).get(0).pose().equals(back, 1e-6F), "malformed entries are skipped");
        // Eight parts, so the last value, 2.0, is read as the scale instead of the default 1.0.
        GuardConfig.CLIENT.rangedBackTransforms.set(List.of("minecraft:bow,0,0,4,0,0,0,2.0"));
        frame(CameraType.THIRD_PERSON_BACK);
        // Rotations keep lengths, so the length of the first column shows the scale applied along
        // x.
        assertEquals(2.0F, drawn(BOW).get(0).pose().getColumn(0, new Vector3f()).length(), 1e-5F);
        hold(ALEX, BLOWPIPE, null);
        frame(CameraType.THIRD_PERSON_BACK);
        assertEquals(ItemDisplayContext.NONE, drawn(BLOWPIPE).get(0).context(), "the ranged tag stows it too");
        hold(ALEX, BOW, SHIELD);
        frame(CameraType.THIRD_PERSON_BACK);
        assertEquals(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, drawn(BOW).get(0).context(), "kept in hand beside a shield");

        // A staff sprite: one opaque diagonal from the bottom-left to the top-right corner.
        int[] pixels = IntStream.range(0, 256).map(i -> i % 16 == 15 - i / 16 ? 0xFF8B5A2B : 0).toArray();
        // Registers a baked model built from that sprite, so the renderer can read the staff's
        // shape from its pixels.
        MC.getItemRenderer().register(STAFF, new SimpleBakedModel(false, new TextureAtlasSprite(new SpriteContents(
                ResourceLocation.withDefaultNamespace("item/oak_staff"), 16, 16, pixels)), new ItemTransforms(Map.of())));
        hold(ALEX, STAFF, null);
        frame(CameraType.THIRD_PERSON_BACK);
        var staff = drawn(STAFF).get(0);
        assertEquals(ItemDisplayContext.NONE, staff.context());
        Vector3f main = grip(posed(ALEX).rightHand(), 1), support = grip(posed(ALEX).leftHand(), -1);
        // The sprite's diagonal runs along (1, 1, 0) in item space, and after the pose it must
        // point from the main grip to the support grip.
        Vector3f along = staff.pose().transformDirection(new Vector3f(1, 1, 0).normalize());
        assertTrue(along.equals(new Vector3f(support).sub(main).normalize(), 1e-4F), "the staff runs from hand to hand");
        // The item's centre (0.5, 0.5, 0.5) must land midway between the grips; add changes main
        // in place, which is safe because main is not used afterwards.
        assertTrue(staff.pose().transformPosition(new Vector3f(0.5F)).equals(main.add(support).mul(0.5F), 1e-4F));
        guardKey(false);
        frame(CameraType.THIRD_PERSON_BACK);
        assertEquals(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, drawn(STAFF).get(0).context());
    }

    /** Where a hand holds an item. */
    static Vector3f grip(Matrix4f hand, int side) {
        return new Matrix4f(hand).rotateX((float) Math.toRadians(-90)).rotateY((float) Math.PI)
                .translate(side / 16F, 0.125F, -0.625F).getTranslation(new Vector3f());
    }
}
