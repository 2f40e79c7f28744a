// The host's part: the integrated game, as in single-player: a server and a client in one JVM, joined by the network stand-in.
package net.pelnera.host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Registration;

/**
 * Unlike the real integrated game, server and client run on one thread within one tick, and the
 * client's entities are copied from the server's rather than built from packets.
 */
public final class IntegratedGame implements PacketDistributor.Transport {
    /** A server player's connection; {@code received} holds, in order, the payloads its client received. */
    public static final class Connection extends ServerGamePacketListenerImpl {
        public final List<CustomPacketPayload> received = new ArrayList<>();
        /** The system messages its client was sent: chat lines, and action-bar lines. */
        public final List<String> chat = new ArrayList<>(), actionBar = new ArrayList<>();
        Connection(MinecraftServer server, ServerPlayer player) { super(server, player); }
        @Override public void sendSystemMessage(Component message, boolean overlay) { (overlay ? actionBar : chat).add(message.getString()); }
    }

    /** A payload on the wire: to the server from {@code player}, or to {@code player}'s client. */
    private record Packet(ServerPlayer player, boolean toClient, Registration<?> registration, RegistryFriendlyByteBuf buffer,
                          net.minecraft.network.protocol.Packet<ServerGamePacketListenerImpl> game) {}

    private static IntegratedGame instance;
    private final MinecraftServer server = new MinecraftServer();
    private final Minecraft client = Minecraft.getInstance();
    private final Map<ResourceLocation, Registration<?>> payloads = new HashMap<>();
    private final Queue<Packet> wire = new ArrayDeque<>();
    private final Map<ServerPlayer, Set<Entity>> tracked = new HashMap<>();
    private final Map<Entity, Entity> copies = new LinkedHashMap<>();
    private final Map<UUID, Integer> permissions = new HashMap<>();
    private ServerPlayer local;
    /** The payloads the local client sent, in order. */
    public final List<CustomPacketPayload> sent = new ArrayList<>();
    /** The local player's rotation as the server last gave it to the client. */
    private float givenYRot, givenXRot;
    private boolean stopped;

    /** Starts the mods and the game once per JVM (again only after {@link #stop()}). */
    public static synchronized IntegratedGame start() {
        if (instance == null || instance.stopped) {
            Loader.start();
            instance = new IntegratedGame();
        }
        return instance;
    }

    private IntegratedGame() {
        for (Registration<?> registration : Loader.get().payloads()) payloads.put(registration.type().id(), registration);
        PacketDistributor.transport = this;
        server.createLevels();
        Language.inject(new Language(readLanguage("en_us")));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    public MinecraftServer server() { return server; }
    public Minecraft client() { return client; }

    /** The payloads {@code player}'s client received, in order. */
    public List<CustomPacketPayload> received(ServerPlayer player) { return ((Connection) player.connection).received; }

    /** The chat lines (not command feedback, which runCommand returns) and action-bar lines {@code player}'s client was sent. */
    public List<String> chat(ServerPlayer player) { return ((Connection) player.connection).chat; }
    public List<String> actionBar(ServerPlayer player) { return ((Connection) player.connection).actionBar; }

    /** A player joins the overworld; the first one (while none is) is the local client's player. */
    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        if (server.getPlayerList().getPlayer(id) != null) throw new IllegalStateException(name + " is already in the game");
        ServerPlayer player = new ServerPlayer(server.overworld(), id, name);
        player.connection = new Connection(server, player);
        permissions.putIfAbsent(id, local == null ? 4 : 0); // the single-player owner may cheat
        server.getPlayerList().placeNewPlayer(player);
        if (local == null) {
            local = player;
            ClientLevel level = new ClientLevel(player.level().dimension());
            LocalPlayer copy = new LocalPlayer(level, new ClientPacketListener(this::sendGamePacket), id, name);
            copy.setId(player.getId());
            level.addEntity(copy);
            copies.put(player, copy);
            copyState(player, copy);
            copy.getInventory().selected = player.getInventory().selected; // the log-in tells the client its hotbar slot
            client.level = level;
            client.player = copy;
            noteGiven();
        }
        return player;
    }

    /** A player logs out; when it is the local player, the client logs out too. */
    public void leave(ServerPlayer player) {
        server.getPlayerList().remove(player);
        tracked.remove(player);
        tracked.values().forEach(entities -> entities.remove(player));
        wire.removeIf(packet -> packet.player() == player);
        if (player == local) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(client.player));
            client.player = null;
            client.level = null;
            copies.clear();
            local = null;
        }
    }

    /** A dead player clicks Respawn, or a living one walks through the End's exit portal: it comes back as a new player
     *  entity in the overworld (everything kept when it left the End); the local player's client gets a new LocalPlayer. */
    public ServerPlayer respawn(ServerPlayer player) {
        ServerPlayer fresh = server.getPlayerList().respawn(player, player.isAlive());
        tracked.remove(player);
        if (player == local) respawnClient(player, fresh);
        return fresh;
    }

    /** The client's side of a respawn or dimension change: a new LocalPlayer (in a new level for another dimension), then ClientPlayerNetworkEvent.Clone. */
    private void respawnClient(ServerPlayer old, ServerPlayer fresh) {
        LocalPlayer oldCopy = client.player;
        copies.remove(old);
        if (client.level.dimension() != fresh.level().dimension()) {
            copies.values().forEach(copy -> client.level.removeEntity(copy.getId()));
            copies.clear();
            client.level = new ClientLevel(fresh.level().dimension());
        }
        LocalPlayer copy = new LocalPlayer(client.level, oldCopy.connection, fresh.getUUID(), fresh.getName().getString());
        copy.setId(fresh.getId());
        client.level.addEntity(copy);
        copies.put(fresh, copy);
        copyState(fresh, copy);
        copy.getInventory().selected = fresh.getInventory().selected; // as the respawn tells the client
        client.player = copy;
        local = fresh;
        noteGiven();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(oldCopy, copy));
    }

    /** A game packet the local client sends (an attack, a use, a move...): handled by its server connection in the next delivery. */
    @SuppressWarnings("unchecked")
    private void sendGamePacket(net.minecraft.network.protocol.Packet<?> packet) {
        if (local == null) throw new IllegalStateException("The client is not connected to a server");
        wire.add(new Packet(local, false, null, null, (net.minecraft.network.protocol.Packet<ServerGamePacketListenerImpl>) packet));
    }

    public void tick(int n) { for (int i = 0; i < n; i++) tick(); }

    /** One game tick: the server, then the network delivers what was sent, then the client. */
    public void tick() {
        fromClient();
        server.tickServer(() -> true);
        track();
        copyToClient();
        deliver();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        client.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Renders one client frame at {@code partialTick}; the client's renderers then hold what it drew. */
    public void frame(float partialTick) {
        client.mouseHandler.handleAccumulatedMovement();
        client.gameRenderer.render(running -> partialTick, true);
    }

    /** The server stops: ServerStoppingEvent, then every player logs out. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) leave(player);
        stopped = true;
        if (PacketDistributor.transport == this) PacketDistributor.transport = null;
    }

    public List<String> runCommand(ServerPlayer player, String line) { return run(player, permissions.getOrDefault(player.getUUID(), 0), line); }

    public List<String> runConsoleCommand(String line) { return run(null, 4, line); }

    private List<String> run(Entity entity, int permission, String line) {
        List<String> chat = new ArrayList<>();
        server.getCommands().performPrefixedCommand(new CommandSourceStack(message -> chat.add(message.getString()), entity, permission, server), line);
        return chat;
    }

    /** Each player tracks every other entity of its level, from the tick it sees it. */
    private void track() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Set<Entity> entities = tracked.computeIfAbsent(player, p -> new LinkedHashSet<>());
            entities.removeIf(entity -> entity.isRemoved() || entity.level() != player.level());
            for (Entity entity : ((ServerLevel) player.level()).getAllEntities()) {
                if (entity != player && !entity.isRemoved() && entities.add(entity))
                    NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            }
        }
    }

    /** The client adds, updates and removes its copies of what the local player tracks. */
    private void copyToClient() {
        if (local == null) return;
        if (client.level.dimension() != local.level().dimension()) respawnClient(local, local);
        ClientLevel level = client.level;
        level.setGameTime(local.level().getGameTime());
        Set<Entity> seen = tracked.getOrDefault(local, Set.of());
        copies.entrySet().removeIf(entry -> {
            boolean gone = entry.getKey() != local && !seen.contains(entry.getKey());
            if (gone) level.removeEntity(entry.getValue().getId());
            return gone;
        });
        for (Entity entity : seen) {
            if (copies.containsKey(entity)) continue;
            Entity copy = newCopy(entity, level);
            copy.setId(entity.getId());
            copy.setUUID(entity.getUUID());
            level.addEntity(copy);
            copies.put(entity, copy);
        }
        copies.forEach(this::copyState);
        noteGiven();
    }

    private void noteGiven() {
        givenYRot = client.player.getYRot();
        givenXRot = client.player.getXRot();
    }

    /** What the client changed of its own player's rotation (mouse turns) reaches the server, as the movement packets
     *  carry it; what the server changes comes back with the copy. */
    private void fromClient() {
        LocalPlayer player = client.player;
        if (local == null || player == null) return;
        if (player.getYRot() != givenYRot || player.getXRot() != givenXRot) {
            local.setYRot(player.getYRot());
            local.setXRot(player.getXRot());
        }
    }

    /** The client's language: every loaded mod's assets/<modid>/lang/<code>.json on the class path. */
    private static Map<String, String> readLanguage(String code) {
        Map<String, String> translations = new HashMap<>();
        for (var mod : Loader.get().mods()) {
            try {
                for (URL url : Collections.list(IntegratedGame.class.getClassLoader().getResources("assets/" + mod.getModId() + "/lang/" + code + ".json"))) {
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        new Gson().fromJson(in, JsonObject.class).entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not read the language files of " + mod.getModId(), e);
            }
        }
        return translations;
    }

    private static Entity newCopy(Entity entity, ClientLevel level) {
        if (entity instanceof Player player) return new RemotePlayer(level, player.getUUID(), player.getName().getString());
        try {
            for (Constructor<?> constructor : entity.getClass().getDeclaredConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                if (parameters.length == 2 && parameters[0].isInstance(entity.getType()) && parameters[1].isInstance(level)) {
                    constructor.setAccessible(true);
                    return (Entity) constructor.newInstance(entity.getType(), level);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not copy " + entity.getClass().getName() + " to the client", e);
        }
        throw new IllegalStateException(entity.getClass().getName() + " has no (EntityType, Level) constructor to copy it to the client with");
    }

    /**
     * Position, rotation, health and equipment are copied straight across, where vanilla sends
     * them in entity-data and move packets; other fields of the server entity never reach the
     * client copy.
     */
    private void copyState(Entity from, Entity to) {
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.setOnGround(from.onGround());
        if (from instanceof LivingEntity source && to instanceof LivingEntity copy) {
            copy.yBodyRot = source.yBodyRot;
            copy.setHealth(source.getHealth());
            // A player's inventory goes slot by slot (its main hand with it); the local client selects its own hotbar slot and sends it.
            boolean players = source instanceof Player && copy instanceof Player;
            if (players) {
                Inventory inventory = ((Player) source).getInventory(), copied = ((Player) copy).getInventory();
                if (!(copy instanceof LocalPlayer)) copied.selected = inventory.selected;
                for (int i = 0; i < inventory.items.length; i++)
                    if (!ItemStack.matches(inventory.items[i], copied.items[i])) copied.items[i] = inventory.items[i].copy();
                // What the server tells the client of a player: its game mode, sleep and gliding, and the client's copy of its mount.
                Player player = (Player) source, copiedPlayer = (Player) copy;
                copiedPlayer.setGameMode(player.getGameMode());
                if (player.isSleeping()) copiedPlayer.startSleeping(new BlockPos((int) Math.floor(player.getX()), (int) Math.floor(player.getY()), (int) Math.floor(player.getZ())));
                else copiedPlayer.stopSleeping();
                if (player.isFallFlying()) copiedPlayer.startFallFlying();
                else copiedPlayer.stopFallFlying();
                Entity mount = copies.get(player.getVehicle());
                if (copiedPlayer.getVehicle() != mount) {
                    copiedPlayer.stopRiding();
                    if (mount != null) copiedPlayer.startRiding(mount);
                }
            }
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = source.getItemBySlot(slot);
                if (!(players && slot == EquipmentSlot.MAINHAND) && !ItemStack.matches(stack, copy.getItemBySlot(slot))) copy.setItemSlot(slot, stack.copy());
            }
        }
    }

    @Override
    public void toServer(CustomPacketPayload payload) {
        if (local == null) throw new IllegalStateException("The client is not connected to a server");
        wire.add(encode(local, false, payload));
        sent.add(payload);
    }

    @Override
    public void toPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection instanceof Connection) wire.add(encode(player, true, payload)); // a FakePlayer has no client
    }

    @Override
    public void toPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        for (ServerPlayer player : server.getPlayerList().getPlayers())
            if (player == entity || tracked.getOrDefault(player, Set.of()).contains(entity)) toPlayer(player, payload);
    }

    @SuppressWarnings("unchecked")
    private Packet encode(ServerPlayer player, boolean toClient, CustomPacketPayload payload) {
        Registration<?> registration = payloads.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        if (registration.toClient() != toClient)
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent to the " + (toClient ? "client" : "server"));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) registration.codec()).encode(buffer, payload);
        return new Packet(player, toClient, registration, buffer, null);
    }

    /** Decodes and handles every payload on the wire, in order, including those sent while handling. */
    private void deliver() {
        for (Packet packet; (packet = wire.poll()) != null; ) {
            if (packet.game() != null) { packet.game().handle(packet.player().connection); continue; }
            CustomPacketPayload payload = packet.registration().codec().decode(packet.buffer());
            if (packet.buffer().readableBytes() > 0)
                throw new IllegalStateException("Payload " + packet.registration().type().id() + " left " + packet.buffer().readableBytes() + " bytes unread");
            if (!packet.toClient()) handle(packet.registration(), payload, packet.player());
            else {
                received(packet.player()).add(payload);
                if (packet.player() == local) handle(packet.registration(), payload, client.player);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(Registration<T> registration, CustomPacketPayload payload, Player player) {
        registration.handler().handle((T) payload, new IPayloadContext() {
            // Runs the task at once on the calling thread; NeoForge queues it for the main thread
            // and completes the future later.
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) { task.run(); return CompletableFuture.completedFuture(null); }
            @Override public Player player() { return player; }
        });
    }
}
