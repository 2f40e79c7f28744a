// Stand-in for NeoForge's net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent: mod-bus event where mods register their payloads.
package net.neoforged.neoforge.network.event;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    protected final List<PayloadRegistrar> registrars = new ArrayList<>();
    public List<PayloadRegistrar> getRegistrars() { return registrars; }
    /** Both sides run the same mods in one JVM, so their protocol versions always match: the version is not kept. */
    public PayloadRegistrar registrar(String version) {
        PayloadRegistrar registrar = new PayloadRegistrar();
        registrars.add(registrar);
        return registrar;
    }
}
