// The host's part: a Java agent that applies the loaded mods' mixins to classes as they load, as the game's loader does.
package net.pelnera.host.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.pelnera.host.ModsToml;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    /** Classes a mixin failed to apply to: the start fails on them as it does in the game. */
    public static final Set<String> FAILED = ConcurrentHashMap.newKeySet();
    private static IMixinTransformer transformer;

    private MixinAgent() {}

    public static boolean active() {
        return transformer != null;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        // The side is fixed to client here; the game's loader sets it from the dist it runs as.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = (IMixinTransformer) ((HostMixinService) MixinService.getService()).transformerFactory().createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || loader == null) return null;
                String name = className.replace('/', '.');
                try {
                    byte[] out = transformer.transformClassBytes(name, name, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable failure) {
                    FAILED.add(name);
                    System.err.println("[Mixin] failed to apply mixins to " + name + ": " + failure);
                    failure.printStackTrace();
                    return new byte[0]; // an empty class file: the class does not load, as a failed mixin stops the game
                }
            }
        });
    }

    /** The mixin configs that the loadable mods' neoforge.mods.toml files name. */
    static List<String> mixinConfigs() throws Exception {
        return ModsToml.readAll(MixinAgent.class.getClassLoader()).stream()
                .flatMap(mod -> mod.mixinConfigs().stream())
                .toList();
    }
}
