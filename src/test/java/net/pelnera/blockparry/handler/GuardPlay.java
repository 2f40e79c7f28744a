package net.pelnera.blockparry.handler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.pelnera.blockparry.network.packets.CombatNotifyPacket;
import net.pelnera.host.IntegratedGame;
import org.lwjgl.glfw.GLFW;

/** The handler tests' game: a local player alone in an empty overworld, the Guard key held, mobs in front of it. */
final class GuardPlay {
    /**
     * One integrated game serves every test in the run, and tests reset it through joinAlone
     * instead of restarting it.
     */
    static final IntegratedGame GAME = IntegratedGame.start();

    /** No key down, every other player gone, the overworld emptied; then {@code name} joins at (0, 0, 0) facing +z. */
    static ServerPlayer joinAlone(String name) {
        // Clearing the pressed keys stops a key held at the end of one test from reaching the
        // next.
        GLFW.PRESSED_KEYS.clear();
        GAME.server().getPlayerList().getPlayers().forEach(GAME::leave);
        level().getAllEntities().forEach(Entity::discard);
        // This tick lets the leaves and discards take effect before the new player joins.
        GAME.tick();
        return GAME.join(name);
    }

    static ServerLevel level() { return GAME.server().overworld(); }

    /**
     * C is the Guard key. The ticks run after the key change so the client and server act on it.
     */
    static void key(boolean down, int ticks) {
        if (down) GLFW.PRESSED_KEYS.add(GLFW.GLFW_KEY_C); else GLFW.PRESSED_KEYS.remove(GLFW.GLFW_KEY_C);
        GAME.tick(ticks);
    }

    static <T extends LivingEntity> T spawn(T mob, double z, double attack) {
        mob.setPos(0, 0, z);
        // Mobs without an attack-damage attribute keep their own attack, and the value is ignored
        // for them.
        if (mob.getAttribute(Attributes.ATTACK_DAMAGE) != null) mob.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(attack);
        level().addFreshEntity(mob);
        return mob;
    }

    static Zombie zombie(double z, double attack) { return spawn(new Zombie(EntityType.ZOMBIE, level()), z, attack); }

    /** The combat notices {@code to}'s client received, read off the wire. */
    static List<CombatNotifyPacket.Type> notices(ServerPlayer to) {
        List<CombatNotifyPacket.Type> types = new ArrayList<>();
        for (CustomPacketPayload payload : GAME.received(to)) if (payload instanceof CombatNotifyPacket notice) {
            // The type is read back as the first unsigned byte of the encoded packet, taken as an
            // index into Type.values().
            FriendlyByteBuf wire = new FriendlyByteBuf();
            CombatNotifyPacket.encode(notice, wire);
            types.add(CombatNotifyPacket.Type.values()[wire.readUnsignedByte()]);
        }
        return types;
    }

    private GuardPlay() {}
}
