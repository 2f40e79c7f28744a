// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderHandEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderHandEvent extends Event implements ICancellableEvent {}
