package net.pelnera.blockparry.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import org.junit.jupiter.api.Test;

/** The reflective helpers other mods' members are reached through. */
class CompatReflectionTest {
    static final class SkillEvent extends Event implements ICancellableEvent {
        private int counter = 3;
        private Object key = "held";
    }

    @Test
    void reachesInterfaceDefaultsAndPrivateFieldsAndSkipsWhatIsMissing() {
        SkillEvent event = new SkillEvent();
        assertTrue(CompatReflection.hasMethod(event, "setCanceled"));
        CompatReflection.call(event, "setCanceled", true);
        assertTrue(event.isCanceled(), "an interface default method is called");

        assertEquals(3, CompatReflection.field(event, "counter"));
        CompatReflection.setField(event, "counter", 0);
        CompatReflection.setField(event, "counter", null);
        CompatReflection.setField(event, "key", null);
        assertEquals(0, CompatReflection.field(event, "counter"), "null is not written into a primitive");
        assertNull(CompatReflection.field(event, "key"));

        assertFalse(CompatReflection.hasMethod(event, "cancel"));
        assertNull(CompatReflection.call(event, "cancel"));
        assertNull(CompatReflection.field(null, "counter"));
        assertNull(CompatReflection.field(event, "absent"));
        CompatReflection.callVoid(null, "stop");
    }
}
