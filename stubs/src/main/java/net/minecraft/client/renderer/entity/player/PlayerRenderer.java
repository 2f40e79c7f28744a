// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer: poses a player's model, draws it and its held items, and records the pose.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;

public class PlayerRenderer implements RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /** What one render of a player showed: its model's parts after setupAnim, and where each hand holds its item. */
    public record Posed(AbstractClientPlayer player, boolean slim, Map<String, PartPose> parts, Matrix4f rightHand, Matrix4f leftHand) {}
    protected final PlayerModel<AbstractClientPlayer> model;
    protected final ItemInHandLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> itemInHandLayer;
    protected final boolean slim;
    protected final List<Posed> posed;
    public PlayerRenderer(ItemInHandRenderer itemInHandRenderer, boolean slim, List<Posed> posed) {
        this.model = new PlayerModel<>(LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, slim), 64, 64).bakeRoot(), slim);
        this.itemInHandLayer = new ItemInHandLayer<>(this, itemInHandRenderer);
        this.slim = slim;
        this.posed = posed;
    }
    @Override public PlayerModel<AbstractClientPlayer> getModel() { return model; }
    public void render(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(player)).isCanceled()) return;
        model.rightArmPose = armPose(player, HumanoidArm.RIGHT);
        model.leftArmPose = armPose(player, HumanoidArm.LEFT);
        model.riding = player.isPassenger();
        double dx = player.getX() - player.xo, dz = player.getZ() - player.zo;
        // Derived from the last tick's horizontal move, capped at 1, where the game reads the walk
        // animation speed; a 0.1 block step gives 0.4.
        float limbSwingAmount = Math.min(1.0F, (float) Math.sqrt(dx * dx + dz * dz) * 4.0F);
        // Limb swing just follows age here, not the walk animation position the game uses.
        float age = player.tickCount + partialTick, limbSwing = age;
        float netHeadYaw = player.getViewYRot(partialTick) - player.yBodyRot, headPitch = player.getViewXRot(partialTick);
        model.setupAnim(player, limbSwing, limbSwingAmount, age, netHeadYaw, headPitch);
        Map<String, PartPose> parts = new LinkedHashMap<>();
        parts.put("head", model.head.storePose());
        parts.put("body", model.body.storePose());
        parts.put("right_arm", model.rightArm.storePose());
        parts.put("left_arm", model.leftArm.storePose());
        parts.put("right_leg", model.rightLeg.storePose());
        parts.put("left_leg", model.leftLeg.storePose());
        posed.add(new Posed(player, slim, parts, hand(HumanoidArm.RIGHT), hand(HumanoidArm.LEFT)));
        // No body rotation, flip or 0.9375 scale comes before drawing, unlike the game's renderer.
        poseStack.pushPose();
        model.renderToBuffer(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(player.getSkin().texture())), light, OverlayTexture.NO_OVERLAY, -1);
        // Only the held-item layer runs; the game also draws armor, cape and other layers.
        itemInHandLayer.render(poseStack, buffers, light, player, limbSwing, limbSwingAmount, partialTick, age, netHeadYaw, headPitch);
        poseStack.popPose();
    }
    protected Matrix4f hand(HumanoidArm arm) {
        PoseStack poseStack = new PoseStack();
        model.translateToHand(arm, poseStack);
        return new Matrix4f(poseStack.last().pose());
    }
    /** An arm holds its item up, or raises it while blocking with it. */
    protected static HumanoidModel.ArmPose armPose(AbstractClientPlayer player, HumanoidArm arm) {
        InteractionHand hand = arm == player.getMainArm() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return HumanoidModel.ArmPose.EMPTY;
        if (player.isUsingItem() && player.getUsedItemHand() == hand && stack.getUseAnimation() == UseAnim.BLOCK) return HumanoidModel.ArmPose.BLOCK;
        return HumanoidModel.ArmPose.ITEM;
    }
}
