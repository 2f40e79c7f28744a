// The host's part: the example: one short scene played on the stand-in game, printing what happened.
package net.pelnera.host;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import org.lwjgl.glfw.GLFW;

/** Steve holds an iron sword and guards (key C) against a zombie: once in time for a Perfect Block, once late. */
public final class Example {
    private Example() {}

    public static void main(String[] args) {
        IntegratedGame game = IntegratedGame.start();
        ServerLevel level = game.server().overworld();
        ServerPlayer steve = game.join("Steve");
        // Minecraft's SwordItem also takes Item.Properties; this one takes only the tier.
        steve.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(new SwordItem(Tiers.IRON)));
        game.tick(2);
        report(game, steve, "Steve joins holding an iron sword");

        Zombie zombie = new Zombie(EntityType.ZOMBIE, level);
        zombie.setPos(0, 0, 1.5);
        level.addFreshEntity(zombie);
        // LWJGL's GLFW has no PRESSED_KEYS set; adding C here holds the key down until it is
        // removed.
        GLFW.PRESSED_KEYS.add(GLFW.GLFW_KEY_C);
        game.tick(3);
        zombie.setTarget(steve);
        game.tick();
        report(game, steve, "Steve presses C and the zombie strikes at once (zombie staggered, its AI off: "
                + zombie.isNoAi() + ")");

        game.tick(60);
        report(game, steve, "Steve keeps guarding while the zombie, back on its feet, strikes again");

        GLFW.PRESSED_KEYS.remove(GLFW.GLFW_KEY_C);
        zombie.discard();
        game.tick(100);
        report(game, steve, "Steve lowers his guard and rests for 5 seconds");
        game.stop();
    }

    private static void report(IntegratedGame game, ServerPlayer player, String what) {
        System.out.println("== " + what);
        System.out.printf("   health %.2f / %.2f%n", player.getHealth(), player.getMaxHealth());
        for (String line : game.runCommand(player, "/solsblock status")) {
            if (line.contains("Stamina:") || line.contains("Lifetime")) System.out.println("   " + line.trim());
        }
    }
}
