package net.pelnera.blockparry.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.client.ClientCombatModCompatibility;
import net.pelnera.host.IntegratedGame;
import org.lwjgl.glfw.GLFW;

/** The game of the combat and spell mods' tests: the local player, Steve, holds a sword; keys are pressed as a player would. */
final class CombatGame {
    /**
     * One game and one Steve are shared by every test that uses CombatGame. Keys, guard and health
     * carry over unless releaseEverything runs.
     */
    static final IntegratedGame game = IntegratedGame.start();
    static final ServerPlayer steve = game.join("Steve");

    static {
        steve.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new SwordItem(Tiers.IRON)));
        game.tick(2);
    }

    static IGuardData guard() { return GuardCapability.get(steve).orElseThrow(); }

    /** Holds the Guard key until the server has Steve guarding. */
    static void pressGuard() {
        GLFW.PRESSED_KEYS.add(GLFW.GLFW_KEY_C);
        // The server gets at most five ticks to set Steve blocking; after that the assertion
        // fails.
        for (int i = 0; i < 5 && !guard().isBlocking(); i++) game.tick();
        assertTrue(guard().isBlocking());
    }

    /** Lets go of every key, then plays until Steve is free again and his guard poses (timed in real time) are over. */
    static void releaseEverything() throws InterruptedException {
        GLFW.PRESSED_KEYS.clear();
        Minecraft.getInstance().options.keyAttack.setDown(false);
        game.tick(25); // out of guard and past its re-entry cooldown
        // Guard poses are timed in real time, not in ticks, so this waits up to 100 rounds of 20
        // ms (about 2 s) while also ticking.
        for (int i = 0; i < 100 && ClientCombatModCompatibility.ownsPose(Minecraft.getInstance().player); i++) {
            Thread.sleep(20);
            game.tick();
        }
        game.tick();
        // Restores full health so damage assertions, such as max health minus 2.1, start from the
        // same value.
        steve.setHealth(steve.getMaxHealth());
    }

    /** A zombie in front of Steve, seen by his client. */
    static Zombie zombie() {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, steve.level());
        // The zombie stands 1.5 blocks along +Z from Steve.
        zombie.setPos(steve.getX(), steve.getY(), steve.getZ() + 1.5);
        ((ServerLevel) steve.level()).addFreshEntity(zombie);
        // One tick so the new zombie reaches Steve's client.
        game.tick();
        return zombie;
    }
}
