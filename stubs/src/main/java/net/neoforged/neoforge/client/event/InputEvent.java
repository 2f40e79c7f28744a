// Stand-in for NeoForge's net.neoforged.neoforge.client.event.InputEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {}
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        protected final KeyMapping keyMapping;
        protected boolean handSwing = true;
        public InteractionKeyMappingTriggered(KeyMapping keyMapping) { this.keyMapping = keyMapping; }
        public void setSwingHand(boolean value) { handSwing = value; }
        public boolean shouldSwingHand() { return handSwing; }
        public boolean isAttack() { return keyMapping == Minecraft.getInstance().options.keyAttack; }
        public boolean isUseItem() { return keyMapping == Minecraft.getInstance().options.keyUse; }
        public boolean isPickBlock() { return keyMapping == Minecraft.getInstance().options.keyPickItem; }
    }
}
