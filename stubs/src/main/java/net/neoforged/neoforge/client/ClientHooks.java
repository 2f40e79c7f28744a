// Stand-in for NeoForge's net.neoforged.neoforge.client.ClientHooks: only the members the mod calls.
package net.neoforged.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;

public class ClientHooks {
    public static BakedModel handleCameraTransforms(PoseStack poseStack, BakedModel model, ItemDisplayContext context, boolean leftHand) {
        // Unlike NeoForge, this skips the model's own applyTransform override.
        model.getTransforms().getTransform(context).apply(leftHand, poseStack);
        return model;
    }
}
