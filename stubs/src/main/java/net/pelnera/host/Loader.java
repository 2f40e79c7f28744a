// The host's part: starts the mods as NeoForge's loader does (mod classes, subscribers, registries, configs, payloads, key mappings).
package net.pelnera.host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.pelnera.host.mixin.MixinAgent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.MixinEnvironment;

public final class Loader {
    private static final Logger LOGGER = LogManager.getLogger("Loader");
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static Loader instance;

    /** The integrated game is a physical client: client and common code both run. */
    public final Dist dist = Dist.CLIENT;
    private final Path configDir;
    private final List<ModContainer> mods = new ArrayList<>();
    private final List<Class<?>> subscribers = new ArrayList<>();
    private final List<PayloadRegistrar.Registration<?>> payloads = new ArrayList<>();

    private Loader(Path configDir) {
        this.configDir = configDir;
    }

    /** Starts the mods found on the class path, once per JVM; config files are read from {@code config/}. */
    public static synchronized Loader start() {
        if (instance == null) {
            instance = new Loader(Path.of("config"));
            try {
                instance.load();
            } catch (Exception e) {
                throw new IllegalStateException("The game failed to start: " + e, e);
            }
        }
        return instance;
    }

    public static Loader get() {
        return instance;
    }

    public List<ModContainer> mods() { return mods; }
    public List<Class<?>> subscribers() { return subscribers; }
    public List<PayloadRegistrar.Registration<?>> payloads() { return payloads; }

    private void load() throws Exception {
        if (!MixinAgent.active()) throw new IllegalStateException("the Mixin agent is not running (start the JVM with -javaagent)");
        ClassLoader classLoader = Loader.class.getClassLoader();
        for (ModsToml toml : ModsToml.readAll(classLoader)) {
            Map<String, List<String>> annotated = scan(toml.source());
            for (String modId : toml.modIds()) {
                IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
                ModContainer container = new ModContainer(modId, modBus);
                mods.add(container);
                for (String name : annotated.get(MOD)) {
                    Class<?> type = Class.forName(name, false, classLoader);
                    if (modId.equals(type.getAnnotation(Mod.class).value())) construct(type, modBus, container);
                }
                for (String name : annotated.get(SUBSCRIBER)) {
                    Class<?> type = Class.forName(name, false, classLoader);
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if ((subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                            && Arrays.asList(subscriber.value()).contains(dist)) {
                        (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                        subscribers.add(type);
                    }
                }
                LOGGER.info("Constructed mod {} ({})", modId, toml.displayNames().get(toml.modIds().indexOf(modId)));
            }
        }
        ModList.of(mods);
        for (ResourceLocation name : List.copyOf(BuiltInRegistries.REGISTRY.keySet())) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(name);
            postToMods(new RegisterEvent(registry.key(), registry));
        }
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                config.getSpec().acceptConfig(readConfig(config));
                mod.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
        RegisterPayloadHandlersEvent payloadEvent = new RegisterPayloadHandlersEvent();
        postToMods(payloadEvent);
        payloadEvent.getRegistrars().forEach(registrar -> payloads.addAll(registrar.getRegistrations()));
        if (dist == Dist.CLIENT) postToMods(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
        // Loads every class a mixin targets, so a mixin that cannot apply stops the start as in the game.
        MixinEnvironment.getCurrentEnvironment().audit();
        if (!MixinAgent.FAILED.isEmpty()) throw new IllegalStateException("Mixins failed to apply to " + MixinAgent.FAILED);
    }

    /** Reads every config file again and tells the mods, as the game does when a config file changes. */
    public void reloadConfigs() {
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                config.getSpec().acceptConfig(readConfig(config));
                mod.getEventBus().post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private UnmodifiableConfig readConfig(ModConfig config) {
        Path file = configDir.resolve(config.getFileName());
        // When the config file is missing, nothing is written and null goes to acceptConfig.
        // NeoForge instead creates the file with the spec's default values.
        if (!Files.isRegularFile(file)) return null;
        try (InputStream in = Files.newInputStream(file)) {
            return new TomlParser().parse(in);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Could not read config {}, using defaults: {}", file, e.toString());
            return null;
        }
    }

    private void postToMods(net.neoforged.bus.api.Event event) {
        for (ModContainer mod : mods) mod.getEventBus().post(event);
    }

    private void construct(Class<?> type, IEventBus modBus, ModContainer container) throws Exception {
        // Only the first public constructor is used, and any parameter that is not an IEventBus or
        // a ModContainer is given null. NeoForge's loader also supplies the Dist and rejects a
        // constructor that asks for any other type.
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(parameter -> parameter == IEventBus.class ? modBus : parameter == ModContainer.class ? container : null)
                .toArray();
        constructor.newInstance(args);
    }

    /** Class names under the mod file's root that carry @Mod or @EventBusSubscriber, read without loading them. */
    private static Map<String, List<String>> scan(URL tomlUrl) throws Exception {
        Map<String, List<String>> found = Map.of(MOD, new ArrayList<>(), SUBSCRIBER, new ArrayList<>());
        String url = tomlUrl.toString();
        String rootUrl = url.substring(0, url.lastIndexOf("META-INF/")); // a stand-in mod's descriptor sits deeper than mods.toml
        FileSystem jar = rootUrl.startsWith("jar:") ? FileSystems.newFileSystem(URI.create(rootUrl.substring(0, rootUrl.length() - 2)), Map.of()) : null;
        Path root = jar != null ? jar.getPath("/") : Path.of(URI.create(rootUrl));
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String name;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        this.name = name.replace('/', '.');
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (found.containsKey(descriptor)) found.get(descriptor).add(name);
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            }
        } finally {
            if (jar != null) jar.close();
        }
        return found;
    }
}
