/*
 * Client event subscriber for three local Guard Break effects. onCameraSetup first offsets the
 * camera by the authored first-person guard pose from GuardFirstPersonRenderer, subtracting its
 * rotation from the view angles and passing its translation through GuardCameraMover. Then, if the
 * local player is under Guard Break, it adds a decaying shake for the first half second.
 * onOverlay, after the hotbar layer, draws vanilla's vignette with a red-tinting blend that fades
 * in, pulses and fades out half a second after the penalty ends. Both compute time from
 * StunManager's client visual plus the frame's partial tick.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.pelnera.blockparry.core.CombatPenaltyType;
import net.pelnera.blockparry.core.StunManager;

/**
 * Local feedback for Guard Break: the authored first-person camera, a brief camera shake and a
 * red screen-edge vignette.
 */
@EventBusSubscriber(modid = "solsblockparry", value = Dist.CLIENT)
public final class GuardBreakScreenEffects {
    static final float CAMERA_DURATION_SECONDS = 0.5F;
    private static final float VIGNETTE_EXIT_SECONDS = 0.5F;
    private static final ResourceLocation VIGNETTE =
            ResourceLocation.withDefaultNamespace("textures/misc/vignette.png");

    private GuardBreakScreenEffects() {}

    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        if (!ShieldAnimationPolicy.firstPerson(Minecraft.getInstance().player)) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.options.getCameraType().isFirstPerson()) {
            // The partial tick is a fraction of a 1/20-second tick, so dividing by 20 gives
            // seconds, e.g. 0.5 becomes 0.025 s; the authored camera applies whether or not Guard
            // Break is active.
            float partialSeconds = (float) event.getPartialTick() / 20.0F;
            FirstPersonPoseAnimations.ArmPose pose =
                    GuardFirstPersonRenderer.currentPose(minecraft.player, partialSeconds);
            if (pose != null) applyAuthoredCamera(event, pose);
        }
        StunManager.ClientStunVisual visual = localGuardBreak(minecraft);
        if (visual == null) return;

        CameraMotion motion = cameraMotion(visual.elapsedSeconds() + (float) event.getPartialTick() / 20.0F);
        event.setPitch(event.getPitch() + motion.pitch);
        event.setYaw(event.getYaw() + motion.yaw);
        event.setRoll(event.getRoll() + motion.roll);
    }

    /** Uses the same rig authored for the first-person hand. */
    private static void applyAuthoredCamera(ViewportEvent.ComputeCameraAngles event,
            FirstPersonPoseAnimations.ArmPose pose) {
        GuardFirstPersonRenderer.AuthoredCameraPose camera =
                GuardFirstPersonRenderer.authoredCameraPose(pose);
        // Angles are subtracted, and the cast below requires the camera to implement
        // GuardCameraMover or it throws ClassCastException.
        event.setPitch(event.getPitch() - camera.rx);
        event.setYaw(event.getYaw() - camera.ry);
        event.setRoll(event.getRoll() - camera.rz);
        ((GuardCameraMover) event.getCamera())
                .solsblockparry$moveGuardCamera(-camera.z, camera.y, -camera.x);
    }

    @SubscribeEvent
    public static void onOverlay(RenderGuiLayerEvent.Post event) {
        if (event.getName() != VanillaGuiLayers.HOTBAR) return;
        Minecraft minecraft = Minecraft.getInstance();
        StunManager.ClientStunVisual visual = localGuardBreak(minecraft);
        if (visual == null) return;
        float partialSeconds = event.getPartialTick().getGameTimeDeltaPartialTick(false) / 20.0F;
        float strength = vignetteStrength(visual.elapsedSeconds() + partialSeconds, visual.penaltySeconds());
        if (strength <= 0.0F) return;
        renderRedVignette(minecraft, event.getGuiGraphics(), strength);
    }

    private static StunManager.ClientStunVisual localGuardBreak(Minecraft minecraft) {
        if (minecraft.player == null || minecraft.level == null) return null;
        StunManager.ClientStunVisual visual = StunManager.getClientStunVisual(minecraft.player.getId());
        return visual != null && visual.type == CombatPenaltyType.GUARD_BREAK ? visual : null;
    }

    /**
     * Progress runs from 0 to 1 over the 0.5 s window, and times outside it or non-finite give
     * NONE. Example at 0.25 s: progress 0.5, envelope sin(pi*0.5)*(1-0.275) = 0.725, dip 4, pitch
     * and yaw quakes near 0 since sin(5pi) and sin(4pi) vanish, and roll 0.70*sin(3.5pi)*0.725 =
     * -0.51, giving about (4, 0, -0.51).
     */
    static CameraMotion cameraMotion(float elapsedSeconds) {
        if (!Float.isFinite(elapsedSeconds) || elapsedSeconds < 0 || elapsedSeconds >= CAMERA_DURATION_SECONDS) {
            return CameraMotion.NONE;
        }
        float progress = clamp(elapsedSeconds / CAMERA_DURATION_SECONDS);
        float envelope = (float) Math.sin(Math.PI * progress) * (1.0F - 0.55F * progress);
        float downwardDip = 4.0F * (float) Math.sin(Math.PI * progress);
        float pitchQuake = 0.65F * (float) Math.sin(progress * Math.PI * 10.0) * envelope;
        float yawQuake = 0.85F * (float) Math.sin(progress * Math.PI * 8.0) * envelope;
        float rollQuake = 0.70F * (float) Math.sin(progress * Math.PI * 7.0) * envelope;
        return new CameraMotion(downwardDip + pitchQuake, yawQuake, rollQuake);
    }

    /**
     * Fades in over 0.12 s, pulses between 0.247 and 0.283 at 1.5 Hz, holds until penaltySeconds,
     * then fades linearly over 0.5 s. For example, 0.06 s gives fadeIn 0.5, and 2.25 s with a 2 s
     * penalty gives fadeOut 0.5. A non-finite input, negative elapsed time or non-positive penalty
     * gives 0.
     */
    static float vignetteStrength(float elapsedSeconds, float penaltySeconds) {
        if (!Float.isFinite(elapsedSeconds) || !Float.isFinite(penaltySeconds)
                || elapsedSeconds < 0 || penaltySeconds <= 0) return 0.0F;
        float fadeIn = clamp(elapsedSeconds / 0.12F);
        float fadeOut = elapsedSeconds <= penaltySeconds ? 1.0F
                : clamp(1.0F - (elapsedSeconds - penaltySeconds) / VIGNETTE_EXIT_SECONDS);
        float pulse = 0.265F + 0.018F * (float) Math.sin(elapsedSeconds * Math.PI * 3.0);
        return clamp(pulse * fadeIn * fadeOut);
    }

    /**
     * Draws vanilla's vignette texture with a multiplying blend that darkens only green and blue,
     * tinting the screen edges red.
     */
    private static void renderRedVignette(Minecraft minecraft, GuiGraphics graphics, float strength) {
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        // With source factor ZERO and destination ONE_MINUS_SRC_COLOR, the screen is multiplied by
        // one minus the tinted texel, so red passes through and, at strength 0.265 over a white
        // texel, green and blue keep 73.5%.
        float colorChannel = clamp(strength);
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.ZERO,
                GlStateManager.DestFactor.ONE_MINUS_SRC_COLOR,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO);
        RenderSystem.setShaderColor(0.0F, colorChannel, colorChannel, 1.0F);
        graphics.blit(VIGNETTE, 0, 0, -90, 0.0F, 0.0F, width, height, width, height);
        // Restores depth, shader color and blend function so later GUI layers draw normally.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.defaultBlendFunc();
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Offsets added to the event's pitch, yaw and roll on top of whatever the authored camera
     * already set.
     */
    static final class CameraMotion {
        static final CameraMotion NONE = new CameraMotion(0, 0, 0);
        final float pitch;
        final float yaw;
        final float roll;

        CameraMotion(float pitch, float yaw, float roll) {
            this.pitch = pitch;
            this.yaw = yaw;
            this.roll = roll;
        }
    }
}
