// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderGuiLayerEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    protected final GuiGraphics guiGraphics;
    protected final DeltaTracker partialTick;
    protected final ResourceLocation name;
    protected RenderGuiLayerEvent(GuiGraphics guiGraphics, DeltaTracker partialTick, ResourceLocation name) {
        this.guiGraphics = guiGraphics; this.partialTick = partialTick; this.name = name;
    }
    public ResourceLocation getName() { return name; }
    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public DeltaTracker getPartialTick() { return partialTick; }
    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(GuiGraphics guiGraphics, DeltaTracker partialTick, ResourceLocation name) { super(guiGraphics, partialTick, name); }
    }
    public static class Post extends RenderGuiLayerEvent {
        public Post(GuiGraphics guiGraphics, DeltaTracker partialTick, ResourceLocation name) { super(guiGraphics, partialTick, name); }
    }
}
