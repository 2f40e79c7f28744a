// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer: only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;

public class ItemInHandRenderer {
    /** One first-person render of the hands: the hand the player was seen raising a blocking item in (or null). */
    public record Hands(LocalPlayer player, Matrix4f pose, InteractionHand blocking) {}
    protected final ItemRenderer itemRenderer;
    public final List<Hands> handsRendered = new ArrayList<>();
    public ItemInHandRenderer(ItemRenderer itemRenderer) { this.itemRenderer = itemRenderer; }
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffers, int light) {
        if (stack.isEmpty()) return;
        itemRenderer.render(stack, context, leftHand, poseStack, buffers, light, OverlayTexture.NO_OVERLAY,
                itemRenderer.getModel(stack, entity.level(), entity, entity.getId() + context.ordinal()));
    }
    /** The game's own first-person hands: each hand's item (unless RenderHandEvent cancels it) below the view, on its side. */
    public void renderHandsWithItems(float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource buffers,
            LocalPlayer player, int light) {
        InteractionHand blocking = player.isUsingItem() && player.getUseItem().getUseAnimation() == UseAnim.BLOCK ? player.getUsedItemHand() : null;
        handsRendered.add(new Hands(player, new Matrix4f(poseStack.last().pose()), blocking));
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            // An empty event with no hand, item or pose, unlike NeoForge's, which is posted for
            // each hand with them.
            if (NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled()) continue;
            boolean left = (hand == InteractionHand.MAIN_HAND) == (player.getMainArm() == HumanoidArm.LEFT);
            poseStack.pushPose();
            // A fixed offset per side; the game also adds equip, swing and bob motion and can draw
            // the bare arm.
            poseStack.translate(left ? -0.56F : 0.56F, -0.52F, -0.72F);
            renderItem(player, stack, left ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                    left, poseStack, buffers, light);
            poseStack.popPose();
        }
        buffers.endBatch();
    }
}
