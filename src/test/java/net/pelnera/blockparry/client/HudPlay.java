package net.pelnera.blockparry.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.pelnera.blockparry.network.packets.SetGuardKeyStatePacket;
import net.pelnera.host.IntegratedGame;
import org.lwjgl.glfw.GLFW;

/** The local player as this tests play it: keyboard and mouse, mobs that hit, frames. */
final class HudPlay {
    static final IntegratedGame GAME = IntegratedGame.start();
    static final Minecraft MC = GAME.client();

    /** A fresh local player at (0, 0, 0) facing +z holding {@code item}, no keys down, no screen. */
    static ServerPlayer join(String name, Item item) {
        for (int key : List.copyOf(GLFW.PRESSED_KEYS)) key(key, false);
        for (int button : List.copyOf(GLFW.PRESSED_MOUSE_BUTTONS)) MC.mouseHandler.onPress(0, button, GLFW.GLFW_RELEASE, 0);
        MC.setScreen(null);
        MC.setWindowActive(true);
        GAME.server().getPlayerList().getPlayers().forEach(GAME::leave);
        level().getAllEntities().forEach(e -> e.discard());
        ServerPlayer player = GAME.join(name);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
        GAME.tick();
        GAME.sent.clear();
        return player;
    }

    static ServerLevel level() { return GAME.server().overworld(); }

    static void key(int key, boolean down) { MC.keyboardHandler.keyPress(MC.getWindow().getWindow(), key, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0); }

    static void click(int button) {
        MC.mouseHandler.onPress(MC.getWindow().getWindow(), button, GLFW.GLFW_PRESS, 0);
        MC.mouseHandler.onPress(MC.getWindow().getWindow(), button, GLFW.GLFW_RELEASE, 0);
    }

    /** Holds the Guard key for {@code ticks} ticks. */
    static void guard(int ticks) { key(GLFW.GLFW_KEY_C, true); GAME.tick(ticks); }

    /** A zombie 1.5 blocks in front hits the player once with {@code attack} damage. */
    static Zombie hit(ServerPlayer player, double attack) {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, level());
        zombie.setPos(0, 0, 1.5);
        zombie.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(attack);
        level().addFreshEntity(zombie);
        zombie.setTarget(player);
        GAME.tick();
        zombie.setTarget(null);
        return zombie;
    }

    static GuiGraphics frame() { GAME.frame(0.0F); return MC.gameRenderer.guiGraphics; }

    static List<String> texts(GuiGraphics gui) { return gui.strings.stream().map(GuiGraphics.Text::text).toList(); }

    /** The Guard key states the client sent, in order. */
    static List<Boolean> keyStates() {
        List<Boolean> states = new ArrayList<>();
        for (CustomPacketPayload payload : GAME.sent) if (payload instanceof SetGuardKeyStatePacket packet) {
            FriendlyByteBuf wire = new FriendlyByteBuf();
            SetGuardKeyStatePacket.encode(packet, wire);
            states.add(wire.readBoolean());
        }
        return states;
    }

    private HudPlay() {}
}
