/*
 * Contract for a model that resets weapon anchors, blends a float pose into a side's anchor by
 * weight, and applies that anchor to a PoseStack.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.HumanoidArm;

public interface GuardWeaponAnchorModel {
    void solsblockparry$resetWeaponAnchors();

    void solsblockparry$blendWeaponAnchor(HumanoidArm side, float[] pose, float weight);

    void solsblockparry$applyWeaponAnchor(HumanoidArm side, PoseStack matrices);
}
