// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: only the members the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/**
 * setupAnim here reads neither crouching, swimAmount, attackTime nor riding, so there is no
 * crouch, swim, attack swing or riding pose as in Minecraft, and ArmPose keeps only EMPTY, ITEM
 * and BLOCK, so bows, crossbows and the game's other arm poses get no pose.
 */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;
    public boolean crouching;
    public float swimAmount;
    public ArmPose leftArmPose = ArmPose.EMPTY, rightArmPose = ArmPose.EMPTY;
    public enum ArmPose { EMPTY, ITEM, BLOCK }
    public HumanoidModel(ModelPart root) {
        super(RenderType::entityCutoutNoCull);
        head = root.getChild("head");
        hat = root.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }
    /** Rests every part, then turns the head to the look, swings the limbs with the walk and sways the idle arms. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (ModelPart part : new ModelPart[] {head, hat, body, rightArm, leftArm, rightLeg, leftLeg}) part.resetPose();
        float deg = (float) Math.PI / 180.0F, swing = limbSwing * 0.6662F;
        head.yRot = netHeadYaw * deg;
        head.xRot = headPitch * deg;
        rightArm.xRot = (float) Math.cos(swing + Math.PI) * limbSwingAmount;
        leftArm.xRot = (float) Math.cos(swing) * limbSwingAmount;
        rightLeg.xRot = (float) Math.cos(swing) * 1.4F * limbSwingAmount;
        leftLeg.xRot = (float) Math.cos(swing + Math.PI) * 1.4F * limbSwingAmount;
        poseArm(rightArm, rightArmPose, 1.0F);
        poseArm(leftArm, leftArmPose, -1.0F);
        float sway = (float) Math.cos(ageInTicks * 0.09F) * 0.05F + 0.05F, lift = (float) Math.sin(ageInTicks * 0.067F) * 0.05F;
        rightArm.zRot += sway;
        leftArm.zRot -= sway;
        rightArm.xRot += lift;
        leftArm.xRot -= lift;
        hat.copyFrom(head);
    }
    /** An arm holding an item is lifted forward; one blocking with it is raised and turned across the body. */
    protected static void poseArm(ModelPart arm, ArmPose pose, float side) {
        if (pose == ArmPose.ITEM) arm.xRot = arm.xRot * 0.5F - 0.31F;
        else if (pose == ArmPose.BLOCK) {
            arm.xRot = arm.xRot * 0.5F - 0.94F;
            arm.yRot = -side * 0.52F;
        }
    }
    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (ModelPart part : new ModelPart[] {head, body, rightArm, leftArm, rightLeg, leftLeg, hat})
            part.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
    protected ModelPart getArm(HumanoidArm side) { return side == HumanoidArm.LEFT ? leftArm : rightArm; }
    @Override
    public void translateToHand(HumanoidArm side, PoseStack poseStack) { getArm(side).translateAndRotate(poseStack); }
}
