/*
 * Renders staff, spear and blunt items as their flat sprite, turned so the sprite's dominant axis
 * lines up with the hand. It returns false, leaving normal rendering to the caller, for any other
 * family or for a model that is 3D, custom-rendered, not exactly a SimpleBakedModel, or has a
 * non-finite or non-positive third-person scale. The opaque pixels of a model's particle sprite
 * are reduced to an axis by GuardSpriteAxis.analyze once per hand and cached by model. render then
 * applies the optional two-hand grip and the alignment and draws with the NONE display context,
 * because applyAlignment supplies the hand scale itself.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/** Draws staff, spear and blunt guard items aligned to the main axis of their flat sprite. */
public final class GuardAlignedItemRenderer {
    /**
     * Index 0 holds the right-hand axis and index 1 the left; null results are cached too, so a
     * sprite without a usable axis is not analyzed again.
     */
    private static final Map<BakedModel, GuardSpriteAxis[]> CACHE = new WeakHashMap<>();

    private GuardAlignedItemRenderer() {}

    public static boolean render(LivingEntity entity, ItemStack stack, boolean left, PoseStack matrices,
            MultiBufferSource buffers, int light, Vector3f supportGrip) {
        GuardWeaponPose family = GuardWeaponPoseClassifier.classify(stack);
        if (family != GuardWeaponPose.STAFF && family != GuardWeaponPose.SPEAR
                && family != GuardWeaponPose.BLUNT) return false;
        Minecraft mc = Minecraft.getInstance();
        BakedModel model = mc.getItemRenderer().getModel(stack, entity.level(), entity, 0);
        if (model.isGui3d() || model.isCustomRenderer() || model.getClass() != SimpleBakedModel.class) return false;
        ItemDisplayContext type = left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        ItemTransform display = model.getTransforms().getTransform(type);
        float sx = display.scale.x(), sy = display.scale.y(), sz = display.scale.z();
        if (!Float.isFinite(sx) || !Float.isFinite(sy) || !Float.isFinite(sz)
                || sx <= 0 || sy <= 0 || sz <= 0) return false;
        GuardSpriteAxis[] axes = CACHE.get(model);
        if (axes == null) {
            axes = new GuardSpriteAxis[] {analyze(model, false), analyze(model, true)};
            CACHE.put(model, axes);
        }
        GuardSpriteAxis axis = axes[left ? 1 : 0];
        // Returns before pushing a pose when this hand has no axis, e.g. for an animated sprite.
        if (axis == null) return false;
        matrices.pushPose();
        // The finally block pops the pose even if the grip, alignment or draw throws, keeping the
        // stack balanced.
        try {
            if (supportGrip != null) GuardTwoHandGrip.apply(matrices, supportGrip);
            applyAlignment(matrices, axis, sx, sy, sz, left);
            mc.getItemRenderer().render(stack, ItemDisplayContext.NONE, left, matrices, buffers, light,
                    OverlayTexture.NO_OVERLAY, model);
        } finally { matrices.popPose(); }
        return true;
    }

    /**
     * PoseStack post-multiplies, so a vertex is scaled first, then shifted by the axis center,
     * then rotated, which is why the center is expressed in scaled units, matching the scaled
     * points analyze produces.
     */
    static void applyAlignment(PoseStack matrices, GuardSpriteAxis axis, float sx, float sy, float sz,
            boolean left) {
        matrices.mulPose(Axis.YP.rotationDegrees(left ? 90F : -90F));
        matrices.mulPose(Axis.ZP.rotationDegrees(axis.angle));
        // Moves the center of the sprite's axis onto the hand origin.
        matrices.translate(-axis.centerX, -axis.centerY, 0F);
        matrices.scale(sx, sy, sz);
    }

    /**
     * Animated sprites with more than one unique frame yield null, and limit(2) stops counting at
     * two. The stride keeps sampling near 256 per side: a 512x512 sprite gives (512+255)/256 = 2,
     * while 16x16 gives 1. Pixels whose top byte is below 128 are skipped. Each remaining pixel
     * center maps into a -0.5..0.5 square with y flipped so up is positive, is scaled by this
     * hand's display scale, and is stored as interleaved x, y pairs trimmed to count.
     */
    private static GuardSpriteAxis analyze(BakedModel model, boolean left) {
        TextureAtlasSprite sprite = model.getParticleIcon();
        if (sprite.contents().getUniqueFrames().limit(2).count() != 1) return null;
        ItemTransform display = model.getTransforms().getTransform(left
                ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
        int w = sprite.contents().width(), h = sprite.contents().height();
        int stride = Math.max(1, (Math.max(w, h) + 255) / 256);
        float[] points = new float[((w + stride - 1) / stride) * ((h + stride - 1) / stride) * 2];
        int count = 0;
        for (int y = 0; y < h; y += stride) {
            for (int x = 0; x < w; x += stride) {
                if ((sprite.getPixelRGBA(0, x, y) >>> 24) < 128) continue;
                points[count++] = ((x + 0.5F) / w - 0.5F) * display.scale.x();
                points[count++] = (0.5F - (y + 0.5F) / h) * display.scale.y();
            }
        }
        return GuardSpriteAxis.analyze(Arrays.copyOf(points, count));
    }
}
