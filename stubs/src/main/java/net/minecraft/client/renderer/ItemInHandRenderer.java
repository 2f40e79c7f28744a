// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer: only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class ItemInHandRenderer {
    public record Hands(LocalPlayer player, float partialTicks, Matrix4f pose, ItemStack mainHand, ItemStack offHand) {}
    protected final ItemRenderer itemRenderer;
    public final List<Hands> handsRendered = new ArrayList<>();
    public ItemInHandRenderer(ItemRenderer itemRenderer) { this.itemRenderer = itemRenderer; }
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffers, int light) {
        if (stack.isEmpty()) return;
        itemRenderer.render(stack, context, leftHand, poseStack, buffers, light, OverlayTexture.NO_OVERLAY,
                itemRenderer.getModel(stack, entity.level(), entity, entity.getId() + context.ordinal()));
    }
    public void renderHandsWithItems(float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource buffers,
            LocalPlayer player, int light) {
        handsRendered.add(new Hands(player, partialTicks, new Matrix4f(poseStack.last().pose()),
                player.getMainHandItem(), player.getOffhandItem()));
        buffers.endBatch();
    }
}
