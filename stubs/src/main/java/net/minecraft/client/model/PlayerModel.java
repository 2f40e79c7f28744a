// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel: only the members the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    protected final boolean slim;
    public PlayerModel(ModelPart root, boolean slim) { super(root); this.slim = slim; }
    @Override
    public void translateToHand(HumanoidArm side, PoseStack poseStack) {
        ModelPart arm = getArm(side);
        if (slim) {
            float offset = 0.5F * (side == HumanoidArm.RIGHT ? 1 : -1);
            arm.x += offset;
            arm.translateAndRotate(poseStack);
            arm.x -= offset;
        } else {
            arm.translateAndRotate(poseStack);
        }
    }
}
