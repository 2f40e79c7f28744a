/*
 * Decides when a guarding entity's pose should reach toward a second point, and builds the matrix
 * steps for it. usesSupportHand gates this on side, an empty off hand, no stun, an active guard
 * and a staff, spear or blunt pose. applyItemGrip places the item, relativeSupport expresses the
 * other matrix's origin in main-item space, and apply turns and shifts the stack toward that
 * point.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.pelnera.blockparry.core.StunManager;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class GuardTwoHandGrip {
    private GuardTwoHandGrip() {
    }

    public static boolean usesSupportHand(LivingEntity entity, boolean leftSide) {
        // This passes only for the side equal to the main arm, with leftSide true exactly when the
        // main arm is left, and only with an empty off hand.
        if (leftSide != (entity.getMainArm() == HumanoidArm.LEFT) || !entity.getOffhandItem().isEmpty())
            return false;
        if (StunManager.getClientStunVisual(entity.getId()) != null)
            return false;
        if (!ClientGuardPoseState.isActive(entity.getUUID()))
            return false;
        GuardWeaponPose pose = GuardWeaponPoseClassifier.classify(entity);
        return pose == GuardWeaponPose.STAFF
                || pose == GuardWeaponPose.SPEAR
                || pose == GuardWeaponPose.BLUNT;
    }

    public static void applyItemGrip(PoseStack matrices, boolean left) {
        matrices.mulPose(Axis.XP.rotationDegrees(-90.0f));
        matrices.mulPose(Axis.YP.rotationDegrees(180.0f));
        // After turning -90 degrees about X and 180 about Y, the item shifts one sixteenth
        // sideways, negative for the left side.
        matrices.translate(left ? -1.0f / 16.0f : 1.0f / 16.0f, 0.125, -0.625);
    }

    /**
     * Converts the support-hand position into the main-hand model
     * coordinates.
     */
    public static Vector3f relativeSupport(Matrix4f mainItem, Matrix4f supportItem) {
        // Inverting the main matrix maps the support matrix's origin into main-item space;
        // non-finite coordinates give null.
        Matrix4f mainLocal = new Matrix4f(mainItem).invert();
        Vector4f point = new Vector4f(0.0f, 0.0f, 0.0f, 1.0f);
        supportItem.transform(point);
        mainLocal.transform(point);
        if (!Float.isFinite(point.x()) || !Float.isFinite(point.y()) || !Float.isFinite(point.z()))
            return null;
        return new Vector3f(point.x(), point.y(), point.z());
    }

    static void apply(PoseStack matrices, Vector3f supportLocal) {
        float x = supportLocal.x();
        float y = supportLocal.y();
        float z = supportLocal.z();
        float distance = (float) Math.sqrt(x * x + y * y + z * z);
        // A near-zero or non-finite distance leaves the stack unchanged.
        if (!Float.isFinite(distance) || distance < 0.0001f)
            return;
        x /= distance;
        y /= distance;
        z /= distance;

        // Shortest-arc rotation from local +Y to the normalized hand vector.
        if (y < -0.99999f) {
            matrices.mulPose(Axis.XP.rotationDegrees(180.0f));
        } else {
            // This is (a×b, 1 + a·b) with a = +Y. For a support point at (0, 0, 2) it is (1, 0, 0,
            // 1), a 90 degree turn about X; the antiparallel branch above avoids a near-zero
            // quaternion.
            Quaternionf rotation = new Quaternionf(z, 0.0f, -x, 1.0f + y);
            rotation.normalize();
            matrices.mulPose(rotation);
        }
        // Moving half the distance along the new +Y lands midway toward the support point, which
        // is 1 unit in that example.
        matrices.translate(0.0f, distance / 2.0f, 0.0f);
    }
}
