// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ScreenEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    public static class Opening extends ScreenEvent implements ICancellableEvent {
        protected Screen newScreen;
        public Opening(Screen newScreen) { this.newScreen = newScreen; }
        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen newScreen) { this.newScreen = newScreen; }
    }
}
