// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: only the members the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;
    public boolean crouching;
    public float swimAmount;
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
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float deg = (float) Math.PI / 180.0F, swing = limbSwing * 0.6662F;
        head.yRot = netHeadYaw * deg;
        head.xRot = headPitch * deg;
        body.yRot = 0.0F;
        rightArm.xRot = (float) Math.cos(swing + Math.PI) * 2.0F * limbSwingAmount * 0.5F;
        leftArm.xRot = (float) Math.cos(swing) * 2.0F * limbSwingAmount * 0.5F;
        rightArm.yRot = leftArm.yRot = rightArm.zRot = leftArm.zRot = 0.0F;
        rightLeg.xRot = (float) Math.cos(swing) * 1.4F * limbSwingAmount;
        leftLeg.xRot = (float) Math.cos(swing + Math.PI) * 1.4F * limbSwingAmount;
        rightLeg.yRot = leftLeg.yRot = rightLeg.zRot = leftLeg.zRot = 0.0F;
        hat.copyFrom(head);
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
