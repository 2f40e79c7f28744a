/*
 * Draws a ranged weapon on a player's back while the guard pose is above zero or a stun visual is
 * showing. shouldStow decides whether a stack qualifies. render attaches the item to the body
 * part, offsets and tilts it, applies a per-item transform and the scale of the item's
 * third-person display, then draws it. Per-item transforms come from config entries, which are
 * parsed into OVERRIDES and rebuilt only when the configured list changes; items without an entry
 * get built-in defaults.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.ClientHooks;
import net.pelnera.blockparry.config.GuardConfig;
import net.pelnera.blockparry.core.StunManager;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class GuardRangedBackRenderer {
    /**
     * Holds the parsed transforms, keyed by the item id text before the first comma of each config
     * entry.
     */
    private static final Map<String, GuardBackTransform> OVERRIDES = new HashMap<>();
    /**
     * Copy of the list OVERRIDES was last built from; it is null until the first lookup, so that
     * first equals check fails and forces a build.
     */
    private static List<? extends String> lastEntries;

    private GuardRangedBackRenderer() {
    }

    /**
     * True only for a non-empty RANGED stack on a player whose combined hand pose is not
     * WEAPON_SHIELD, and only while guard progress is above zero or a client stun visual exists.
     */
    public static boolean shouldStow(LivingEntity entity, ItemStack stack) {
        return entity instanceof Player
                && !stack.isEmpty()
                && GuardWeaponPoseClassifier.classify(stack) == GuardWeaponPose.RANGED
                && GuardWeaponPoseClassifier.classify(entity) != GuardWeaponPose.WEAPON_SHIELD
                && (ClientGuardPoseState.progress(entity.getUUID()) > 0.0f
                    || StunManager.getClientStunVisual(entity.getId()) != null);
    }

    public static void render(
            HumanoidModel<?> model,
            LivingEntity entity,
            ItemStack stack,
            HumanoidArm side,
            PoseStack matrices,
            MultiBufferSource buffers,
            int light
    ) {
        Minecraft minecraft = Minecraft.getInstance();
        BakedModel itemModel = minecraft.getItemRenderer().getModel(stack, entity.level(), entity, 0);
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        GuardBackTransform transform = transform(id, itemModel.isGui3d());
        // With both hands ranged, the right item moves -0.18 and the left +0.18, and the left
        // tilts -12 degrees instead of 12; otherwise the item sits centered with a 12 degree tilt.
        boolean twoRangedWeapons =
                GuardWeaponPoseClassifier.classify(entity.getMainHandItem()) == GuardWeaponPose.RANGED
                && GuardWeaponPoseClassifier.classify(entity.getOffhandItem()) == GuardWeaponPose.RANGED;

        matrices.pushPose();
        // Following the body part's transform makes the stowed item move with the torso.
        model.body.translateAndRotate(matrices);
        matrices.translate(
                twoRangedWeapons ? (side == HumanoidArm.RIGHT ? -0.18 : 0.18) : 0.0,
                0.34,
                0.23
        );
        matrices.mulPose(Axis.ZP.rotationDegrees(
                twoRangedWeapons
                        ? (side == HumanoidArm.LEFT ? -12.0f : 12.0f)
                        : 12.0f
        ));
        // The per-item transform comes after the fixed back offset and tilt, so its values are
        // relative to that spot.
        transform.apply(matrices);
        // Scale is applied last, so it resizes only the item and not the offsets above.
        applyThirdPersonModelScale(itemModel, matrices);
        minecraft.getEntityRenderDispatcher().getItemInHandRenderer().renderItem(
                entity,
                stack,
                ItemDisplayContext.NONE,
                false,
                matrices,
                buffers,
                light
        );
        matrices.popPose();
    }

    private static GuardBackTransform transform(ResourceLocation id, boolean model3d) {
        List<? extends String> entries = GuardConfig.CLIENT.rangedBackTransforms.get();
        // List equality is order-sensitive, so reordering the config entries also triggers a
        // rebuild.
        if (!entries.equals(lastEntries)) {
            OVERRIDES.clear();
            for (String entry : entries) {
                GuardBackTransform transform = GuardBackTransform.parse(entry);
                if (transform != null) {
                    // Only entries that GuardBackTransform.parse accepts are stored; a later entry
                    // with the same id replaces an earlier one.
                    OVERRIDES.put(entry.split(",", 2)[0].trim(), transform);
                }
            }
            // Storing a copy means a later in-place edit of the config list still counts as a
            // change.
            lastEntries = new ArrayList<>(entries);
        }

        // Keys are matched against the full namespace:path text; items with no registry key go
        // straight to the defaults.
        GuardBackTransform override = id == null ? null : OVERRIDES.get(id.toString());
        if (override != null) {
            return override;
        }

        if (model3d) {
            return new GuardBackTransform(0.0f, 0.0f, 0.0f, -90.0f, 0.0f, 0.0f, 1.0f);
        }
        String path = id == null ? "" : id.getPath();
        // Substring match on the path: flintlock_pistol gives -45 degrees, while short_bow matches
        // nothing and gives 45.
        boolean handgun = path.matches(".*(gun|pistol|flintlock|rifle|musket|revolver|sniper|shotgun|blaster).*");
        float rotation = handgun ? -45.0f : 45.0f;
        return new GuardBackTransform(0.0f, 0.0f, 0.0f, 180.0f, 0.0f, rotation, 1.0f);
    }

    private static void applyThirdPersonModelScale(BakedModel model, PoseStack matrices) {
        // A fresh stack takes the model's third-person right-hand display transform through the
        // NeoForge hook, so only that transform can be read back out of it.
        PoseStack temporary = new PoseStack();
        ClientHooks.handleCameraTransforms(
                temporary,
                model,
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                false
        );
        Matrix4f matrix = temporary.last().pose();
        float scaleX = axisLength(matrix, 1.0f, 0.0f, 0.0f);
        float scaleY = axisLength(matrix, 0.0f, 1.0f, 0.0f);
        float scaleZ = axisLength(matrix, 0.0f, 0.0f, 1.0f);
        // Only the per-axis scale is kept, and the hook's rotation and translation are dropped; a
        // display scale of 0.55 yields 0.55 on each axis.
        matrices.scale(scaleX, scaleY, scaleZ);
    }

    private static float axisLength(Matrix4f matrix, float x, float y, float z) {
        // w = 0 makes the vector a direction, so translation in the matrix is ignored.
        Vector4f vector = new Vector4f(x, y, z, 0.0f);
        matrix.transform(vector);
        float length = (float) Math.sqrt(vector.x() * vector.x()
                + vector.y() * vector.y()
                + vector.z() * vector.z());
        // Non-finite or near-zero lengths fall back to 1, leaving that axis unscaled.
        return Float.isFinite(length) && length > 0.0001f ? length : 1.0f;
    }
}
