// Stand-in for NeoForge's net.neoforged.neoforge.client.ClientHooks: only the members the mod calls.
package net.neoforged.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ClientHooks {
    public static BakedModel handleCameraTransforms(PoseStack poseStack, BakedModel model, ItemDisplayContext context, boolean leftHand) {
        model.getTransforms().getTransform(context).apply(leftHand, poseStack);
        return model;
    }
    /** An attack, use or pick-block click about to act: listeners may cancel it and choose whether the hand still swings. */
    public static InputEvent.InteractionKeyMappingTriggered onClickInput(int button, KeyMapping keyMapping, InteractionHand hand) {
        return NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(button, keyMapping, hand));
    }
}
