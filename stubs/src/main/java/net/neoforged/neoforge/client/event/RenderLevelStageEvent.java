// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderLevelStageEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    protected final Stage stage;
    protected final PoseStack poseStack;
    protected final DeltaTracker partialTick;
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, DeltaTracker partialTick) {
        this.stage = stage; this.poseStack = poseStack; this.partialTick = partialTick;
    }
    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public DeltaTracker getPartialTick() { return partialTick; }
    public static class Stage {
        /**
         * Only AFTER_PARTICLES exists here, while NeoForge defines a constant for many render
         * stages.
         */
        public static final Stage AFTER_PARTICLES = new Stage();
    }
}
