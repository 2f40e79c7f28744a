/*
 * Builds a first-person arm mesh and poses it from a FirstPersonPoseAnimations.ArmPose to draw the
 * player's arms and held guard items. Each side has an arm plus a sleeve overlay, three or four
 * pixels wide depending on the slim flag. prepare must run before render. It stores the pose in
 * currentPose, places both arms, copies each arm's transform onto its sleeve, and shows or hides
 * sleeves from the skin settings. render draws the arms on a solid skin layer and the sleeves on a
 * translucent one, then the held item of each hand. Each item is anchored to its arm, and a
 * two-handed item also gets the other arm's anchored matrix as a support grip.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public final class GuardFirstPersonArmModel extends EntityModel<LocalPlayer> {
    /**
     * Height the authored Y offsets are measured down from: pose sets part.y = CAMERA_Y - (originY
     * + offset), so origin 22 with offset 0 gives 3.92.
     */
    static final float CAMERA_Y = 25.92F;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightSleeve;
    private final ModelPart leftSleeve;
    /**
     * Written by prepare and read by renderHeldItem, so it is null until prepare has been called
     * once.
     */
    private FirstPersonPoseAnimations.ArmPose currentPose;

    public GuardFirstPersonArmModel(boolean slim) {
        super(RenderType::entitySolid);
        // Both right-arm boxes end at x = 1 (classic -3..1, slim -2..1), and both left boxes start
        // at x = -1, so the thinner slim arm loses width on its outer side only.
        float width = slim ? 3.0F : 4.0F;
        float rightX = slim ? -2.0F : -3.0F;

        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(40, 16)
                        .addBox(rightX, -2.0F, -2.0F, width, 12.0F, 4.0F),
                PartPose.ZERO);
        // Same box as the arm, inflated by 0.25 on every side and mapped to the skin's second
        // layer, so the sleeve wraps the arm without z-fighting.
        root.addOrReplaceChild("right_sleeve",
                CubeListBuilder.create().texOffs(40, 32)
                        .addBox(rightX, -2.0F, -2.0F, width, 12.0F, 4.0F, new CubeDeformation(0.25F)),
                PartPose.ZERO);
        // mirror() flips the UVs so the left arm's texture reads the right way round.
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(32, 48).mirror()
                        .addBox(-1.0F, -2.0F, -2.0F, width, 12.0F, 4.0F),
                PartPose.ZERO);
        root.addOrReplaceChild("left_sleeve",
                CubeListBuilder.create().texOffs(48, 48).mirror()
                        .addBox(-1.0F, -2.0F, -2.0F, width, 12.0F, 4.0F, new CubeDeformation(0.25F)),
                PartPose.ZERO);

        // UVs assume a 64x64 skin; the children are fetched by the same names given to
        // addOrReplaceChild above.
        ModelPart baked = LayerDefinition.create(mesh, 64, 64).bakeRoot();
        this.rightArm = baked.getChild("right_arm");
        this.rightSleeve = baked.getChild("right_sleeve");
        this.leftArm = baked.getChild("left_arm");
        this.leftSleeve = baked.getChild("left_sleeve");
    }

    /**
     * Arm index 0 is left and 1 is right. The sleeves copy their arm's transform only after pose()
     * has run, which keeps them aligned this frame.
     */
    public void prepare(LocalPlayer player, FirstPersonPoseAnimations.ArmPose pose) {
        this.currentPose = pose;
        pose(leftArm, pose, 0, -5.0F, 22.0F, 0.0F);
        pose(rightArm, pose, 1, 5.0F, 22.0F, 0.0F);
        rightSleeve.copyFrom(rightArm);
        leftSleeve.copyFrom(leftArm);
        rightSleeve.visible = player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE);
        leftSleeve.visible = player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE);
    }

    /**
     * Left empty because all posing comes from prepare rather than entity animation parameters.
     */
    @Override
    public void setupAnim(LocalPlayer entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
    }

    public void render(PoseStack matrices, MultiBufferSource buffers, int packedLight, LocalPlayer player) {
        // The base skin uses a solid layer; the sleeves below use a translucent layer so that
        // see-through overlay pixels stay see-through.
        VertexConsumer skin = buffers.getBuffer(RenderType.entitySolid(player.getSkin().texture()));
        rightArm.render(matrices, skin, packedLight, OverlayTexture.NO_OVERLAY);
        leftArm.render(matrices, skin, packedLight, OverlayTexture.NO_OVERLAY);

        VertexConsumer overlay = buffers.getBuffer(RenderType.entityTranslucent(player.getSkin().texture()));
        rightSleeve.render(matrices, overlay, packedLight, OverlayTexture.NO_OVERLAY);
        leftSleeve.render(matrices, overlay, packedLight, OverlayTexture.NO_OVERLAY);

        // Maps hands to sides: with a right main arm, the main-hand item goes on the right (left =
        // false) and the offhand item on the left; a left main arm swaps them.
        boolean rightMain = player.getMainArm() == HumanoidArm.RIGHT;
        renderHeldItem(matrices, buffers, packedLight, player,
                rightMain ? player.getMainHandItem() : player.getOffhandItem(), false);
        renderHeldItem(matrices, buffers, packedLight, player,
                rightMain ? player.getOffhandItem() : player.getMainHandItem(), true);
    }

    /**
     * Only guard equipment is drawn, and a ranged item only when the player as a whole classifies
     * as WEAPON_SHIELD.
     */
    private void renderHeldItem(PoseStack matrices, MultiBufferSource buffers, int light,
            LocalPlayer player, ItemStack stack, boolean left) {
        GuardWeaponPose equipmentPose = GuardWeaponPoseClassifier.classify(stack);
        if (!GuardWeaponPoseClassifier.isGuardEquipment(stack)
                || (equipmentPose == GuardWeaponPose.RANGED
                && GuardWeaponPoseClassifier.classify(player) != GuardWeaponPose.WEAPON_SHIELD))
            return;

        // When the other hand supports the grip, that arm's anchored grip matrix is copied before
        // popPose discards it. The copy then becomes a transform relative to this hand's final
        // matrix.
        Matrix4f support = null;
        if (GuardTwoHandGrip.usesSupportHand(player, left)) {
            matrices.pushPose();
            (left ? rightArm : leftArm).translateAndRotate(matrices);
            applyWeaponAnchor(matrices, currentPose, !left);
            GuardTwoHandGrip.applyItemGrip(matrices, !left);
            support = new Matrix4f(matrices.last().pose());
            matrices.popPose();
        }

        // The finally block pops the pose even on the early return after the aligned renderer
        // succeeds, so the stack stays balanced.
        matrices.pushPose();
        try {
            (left ? leftArm : rightArm).translateAndRotate(matrices);
            applyWeaponAnchor(matrices, currentPose, left);
            // Turns the arm's downward axis to point forward, faces the item outward, then shifts
            // it one pixel sideways (sign by hand), 0.125 up and 0.625 along Z, all in block
            // units.
            matrices.mulPose(Axis.XP.rotationDegrees(-90.0F));
            matrices.mulPose(Axis.YP.rotationDegrees(180.0F));
            matrices.translate((left ? -1.0F : 1.0F) / 16.0F, 0.125D, -0.625D);
            // A true result means the aligned renderer drew the item; otherwise the vanilla
            // third-person hand display below is used.
            if (GuardAlignedItemRenderer.render(player, stack, left, matrices, buffers, light,
                    support == null ? null : GuardTwoHandGrip.relativeSupport(matrices.last().pose(), support)))
                return;
            Minecraft.getInstance().getEntityRenderDispatcher().getItemInHandRenderer().renderItem(player, stack,
                    left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    left, matrices, buffers, light);
        } finally {
            matrices.popPose();
        }
    }

    /**
     * Offsets 3..5 are in pixels, converted to blocks by dividing by 16, and rotations 0..2 are
     * degrees applied Z, then Y, then X. Translating to the pivot and back makes the rotations
     * turn about (±1/16, 0.515625), which is 8.25 pixels. With all anchor values zero the two
     * translations cancel and nothing changes.
     */
    static void applyWeaponAnchor(PoseStack matrices, FirstPersonPoseAnimations.ArmPose pose, boolean left) {
        int arm = left ? 0 : 1;
        float pivotX = (left ? 1.0F : -1.0F) / 16.0F;
        float pivotY = 0.515625F;
        matrices.translate(
                pivotX - pose.anchorValue(arm, 3) / 16.0F,
                pivotY - pose.anchorValue(arm, 4) / 16.0F,
                pose.anchorValue(arm, 5) / 16.0F);
        matrices.mulPose(Axis.ZP.rotationDegrees(pose.anchorValue(arm, 2)));
        matrices.mulPose(Axis.YP.rotationDegrees(-pose.anchorValue(arm, 1)));
        matrices.mulPose(Axis.XP.rotationDegrees(-pose.anchorValue(arm, 0)));
        matrices.translate(-pivotX, -pivotY, 0.0D);
    }

    /**
     * Draws only the two arms, without sleeves or items, with the caller's buffer, overlay and
     * color.
     */
    @Override
    public void renderToBuffer(PoseStack matrices, VertexConsumer vertices, int packedLight,
            int packedOverlay, int color) {
        rightArm.render(matrices, vertices, packedLight, packedOverlay, color);
        leftArm.render(matrices, vertices, packedLight, packedOverlay, color);
    }

    /**
     * Values 0..2 are rotations in degrees and 3..5 are pixel offsets. X and Y rotation are
     * negated, X position is mirrored, and Y is measured down from CAMERA_Y. For the left arm
     * (origin -5) with X offset 1, part.x = -(-5 + 1) = 4.
     */
    static void pose(ModelPart part, FirstPersonPoseAnimations.ArmPose pose, int arm, float originX,
            float originY, float originZ) {
        part.xRot = radians(-pose.value(arm, 0));
        part.yRot = radians(-pose.value(arm, 1));
        part.zRot = radians(pose.value(arm, 2));
        part.x = -(originX + pose.value(arm, 3));
        part.y = CAMERA_Y - (originY + pose.value(arm, 4));
        part.z = originZ + pose.value(arm, 5);
        part.visible = true;
    }

    private static float radians(float degrees) {
        return degrees * ((float) Math.PI / 180.0F);
    }
}
