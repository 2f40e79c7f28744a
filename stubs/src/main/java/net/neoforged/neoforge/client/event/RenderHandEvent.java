// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderHandEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderHandEvent extends Event implements ICancellableEvent {
    protected final InteractionHand hand;
    protected final PoseStack poseStack;
    protected final MultiBufferSource multiBufferSource;
    protected final ItemStack stack;
    public RenderHandEvent(InteractionHand hand, PoseStack poseStack, MultiBufferSource multiBufferSource, ItemStack stack) {
        this.hand = hand; this.poseStack = poseStack; this.multiBufferSource = multiBufferSource; this.stack = stack;
    }
}
