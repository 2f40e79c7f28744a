// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: renders a frame: the camera, the level (players, stages, then the first-person hands), then the GUI layers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    /** Light at full brightness, as packed for the renderers. */
    public static final int FULL_BRIGHT = 0xF000F0;
    /** The GUI layers, in the order they are drawn. */
    public static final List<ResourceLocation> GUI_LAYERS = List.of(VanillaGuiLayers.HOTBAR, VanillaGuiLayers.FOOD_LEVEL);
    protected final Camera mainCamera = new Camera();
    /** What the last frame's GUI drew. */
    public GuiGraphics guiGraphics;
    public Camera getMainCamera() { return mainCamera; }

    /** One frame; the renderers' records (items, players, hands, buffers) then hold what this frame drew. */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getItemRenderer().rendered.clear();
        minecraft.getEntityRenderDispatcher().playersRendered.clear();
        minecraft.getEntityRenderDispatcher().getItemInHandRenderer().handsRendered.clear();
        minecraft.renderBuffers().bufferSource().drawn.clear();
        minecraft.font.drawn.clear();
        if (renderLevel && minecraft.level != null && minecraft.player != null) renderLevel(deltaTracker);
        guiGraphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        for (ResourceLocation layer : GUI_LAYERS) {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(guiGraphics, deltaTracker, layer)).isCanceled())
                NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(guiGraphics, deltaTracker, layer));
        }
    }

    /** The level: the camera (its angles open to ViewportEvent), every player the camera sees (the local one only from outside),
     *  the AFTER_PARTICLES stage (its pose: world space relative to the camera), then the hands in first person. */
    public void renderLevel(DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        boolean firstPerson = minecraft.options.getCameraType().isFirstPerson();
        mainCamera.setup(minecraft.level, minecraft.player, !firstPerson, partialTick);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(mainCamera, partialTick,
                mainCamera.getYRot(), mainCamera.getXRot(), 0.0F));
        mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        mainCamera.roll = angles.getRoll();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        for (Player player : minecraft.level.players()) {
            if (player != minecraft.player || !firstPerson)
                minecraft.getEntityRenderDispatcher().render(player, partialTick, new PoseStack(), buffers, FULL_BRIGHT);
        }
        buffers.endBatch();
        // This is the only stage posted here; the game posts many stages through the frame.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), deltaTracker));
        if (firstPerson) renderItemInHand(partialTick);
    }

    protected void renderItemInHand(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getEntityRenderDispatcher().getItemInHandRenderer().renderHandsWithItems(partialTick, new PoseStack(),
                minecraft.renderBuffers().bufferSource(), minecraft.player, FULL_BRIGHT);
    }
}
