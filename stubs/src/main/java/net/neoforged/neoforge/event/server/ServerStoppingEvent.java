// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppingEvent: the server is shutting down.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/**
 * No getServer(), unlike NeoForge's.
 */
public class ServerStoppingEvent extends Event {
}
