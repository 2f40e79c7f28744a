/*
 * Checks the stamina bar, the Perfect Block cue, the popups and the weapon-type tooltip line by
 * inspecting what a rendered frame records: the fills and strings GuiGraphics collected and the
 * sounds the sound manager played. Each test joins a player through HudPlay, drives guard presses,
 * hits and ticks, then renders a frame and picks fills out by row and colour. Config changes are
 * undone in finally blocks because the client config is shared with later tests.
 */
package net.pelnera.blockparry.client;

import static net.pelnera.blockparry.client.HudPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.pelnera.blockparry.capability.GuardCapability;
import net.pelnera.blockparry.capability.IGuardData;
import net.pelnera.blockparry.config.GuardConfig;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The stamina bar, the popups and the weapon tooltip, read from what a frame or a tooltip shows. */
class HudTest {
    private static final int BAR_X = 324, BAR_Y = 223; // a 427x240 GUI: the bar 108 px right of the centre, 17 px up

    /**
     * Keeps fills whose top edge is at row y and whose colour matches exactly, which singles out
     * one layer of the bar among everything drawn in the frame.
     */
    private static List<GuiGraphics.Fill> fillsAt(GuiGraphics gui, int y, int color) {
        return gui.fills.stream().filter(f -> f.y1() == y && f.color() == color).toList();
    }

    @Test
    void staminaBarFillsWithTheStaminaLeftAndShowsTheHit() {
        ServerPlayer player = join("Bar", new SwordItem(Tiers.IRON));
        guard(6);
        hit(player, 3);
        IGuardData data = GuardCapability.get(player).orElseThrow();
        GuiGraphics gui = frame();
        // The green fill is the stamina left, and its width is 81 px times current over max
        // toughness, cast to int: at 18/20, 81 * 18 / 20 = 72.9, so the width is 72.
        GuiGraphics.Fill fill = fillsAt(gui, BAR_Y, 0xFF44DD44).get(0);
        assertEquals(BAR_X, fill.x1());
        assertEquals((int) (81 * data.getCurrentBlockToughness() / data.getMaxBlockToughness()), fill.x2() - fill.x1());
        assertTrue(texts(gui).containsAll(List.of("Light Hit", "Guarding", "18/20")), texts(gui).toString());

        // Twenty ticks pass before the 16 hit, after which the fill switches to orange 0xFFDD7722
        // because stamina is below 30%.
        GAME.tick(20);
        hit(player, 16);
        fill = fillsAt(frame(), BAR_Y, 0xFFDD7722).get(0);
        assertEquals((int) (81 * data.getCurrentBlockToughness() / data.getMaxBlockToughness()), fill.x2() - fill.x1(), "orange below 30%");
        // Releasing the guard key and waiting three ticks brings up the cooldown text, matched as
        // one digit, a point, one digit and an s.
        key(GLFW.GLFW_KEY_C, false);
        GAME.tick(3);
        gui = frame();
        assertTrue(texts(gui).stream().anyMatch(t -> t.matches("Guard Cooldown \\d\\.\\ds")), texts(gui).toString());
    }

    @Test
    void barConfigMovesHidesAndSilencesIt() {
        join("Config", new SwordItem(Tiers.IRON));
        MC.getSoundManager().played.clear();
        guard(3);
        GuiGraphics gui = frame();
        // The cue is four gold 0xFFFFD45A fills on rows 115 and 124, either side of row 120, which
        // is the middle of the 240 px tall GUI.
        assertEquals(4, gui.fills.stream().filter(f -> f.color() == 0xFFFFD45A && f.y1() == 115 || f.color() == 0xFFFFD45A && f.y1() == 124).count(),
                "the Perfect Block cue around the crosshair");
        // The sound list was cleared before guarding, so exactly one played sound means the ready
        // cue.
        assertEquals(1, MC.getSoundManager().played.size(), "the ready sound");
        GuardConfig.CLIENT.blockBarOffsetY.set(10);
        GuardConfig.CLIENT.showPerfectBlockCue.set(false);
        try {
            gui = frame();
            assertFalse(gui.fills.stream().anyMatch(f -> f.color() == 0xFFFFD45A));
            // The fill in colour 0xE0100808 now sits at BAR_Y - 10, which shows the whole bar
            // moved up with the offset.
            assertFalse(fillsAt(gui, BAR_Y - 10, 0xE0100808).isEmpty(), "the bar 10 px higher");
            GuardConfig.CLIENT.showBlockBar.set(false);
            // With the bar hidden and the cue already turned off, the frame draws no fills at all.
            assertTrue(frame().fills.isEmpty());
        } finally {
            GuardConfig.CLIENT.blockBarOffsetY.set(0);
            GuardConfig.CLIENT.showPerfectBlockCue.set(true);
            GuardConfig.CLIENT.showBlockBar.set(true);
        }
        GuardConfig.CLIENT.playPerfectBlockReadySound.set(false);
        try {
            // The guard is released and 30 ticks pass so the cue can arm again; the sound count
            // stays at the one from before.
            key(GLFW.GLFW_KEY_C, false);
            GAME.tick(30);
            guard(3);
            assertTrue(ClientCombatState.isPerfectBlockArmed());
            assertEquals(1, MC.getSoundManager().played.size(), "no ready sound when turned off");
        } finally {
            GuardConfig.CLIENT.playPerfectBlockReadySound.set(true);
        }
    }

    @Test
    void perfectBlockAndGuardBreakPopUp() {
        ServerPlayer player = join("Popups", new SwordItem(Tiers.IRON));
        guard(3);
        hit(player, 3);
        GuiGraphics.Text popup = frame().strings.stream().filter(t -> t.text().equals("⚔ Perfect Block!")).findFirst().orElseThrow();
        assertEquals(0xC9A84C, popup.color() & 0xFFFFFF);
        // The popup is centred by its text width: 16 characters at 6 px each is 96, so x = 213.5 -
        // 48 = 165.5.
        assertEquals(427 / 2.0F - 16 * 6 / 2.0F, popup.x(), 1e-6, "centred on the 427 px wide GUI");
        key(GLFW.GLFW_KEY_C, false);
        GAME.tick(40);
        guard(6);
        // A hit of 30 while guarding breaks the guard; the break popup shows and the earlier
        // Perfect Block popup is not shown beside it.
        hit(player, 30);
        List<String> texts = texts(frame());
        assertTrue(texts.contains("☠ Defense Shattered!") && !texts.contains("⚔ Perfect Block!"), texts.toString());
    }

    @Test
    void guardEquipmentTooltipsNameTheirWeaponType() {
        join("Tooltips", new SwordItem(Tiers.IRON));
        // The same SwordItem class registered as example:flint_knife reads as Dagger, so the class
        // alone does not decide the weapon type.
        Item knife = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("example", "flint_knife"), new SwordItem(Tiers.STONE));
        assertEquals(List.of("Weapon Type: Sword"), tooltip(new SwordItem(Tiers.IRON)));
        assertEquals(List.of("Weapon Type: Dagger"), tooltip(knife));
        assertEquals(List.of("Weapon Type: Ranged"), tooltip(new BowItem()));
        assertEquals(List.of("Weapon Type: Shield"), tooltip(new ShieldItem()));
        assertEquals(List.of(), tooltip(new Item()), "no line for what is not guard equipment");
    }

    private static List<String> tooltip(Item item) {
        // Builds a one-item stack and turns each tooltip component into its plain string, so the
        // lists compare as text.
        return Screen.getTooltipFromItem(MC, new ItemStack(item)).stream().map(Component::getString).toList();
    }
}
