/*
 * Declares the guard key mapping, default C, in its own category, and registers it on the mod
 * event bus when key mappings are registered, which must happen before the mapping is used.
 */
package net.pelnera.blockparry.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "solsblockparry", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class GuardKeybinds {

    public static final String CATEGORY = "key.categories.solsblockparry";

    /**
     * The name and category strings are translation keys shown in the controls screen.
     */
    public static final KeyMapping GUARD_KEY = new KeyMapping(
            "key.solsblockparry.guard",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            CATEGORY
    );

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(GUARD_KEY);
    }

    private GuardKeybinds() {
    }
}
