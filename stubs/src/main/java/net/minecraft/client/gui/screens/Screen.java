// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a screen, and the tooltip it shows for an item.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public abstract class Screen {
    protected final Component title;
    protected Screen(Component title) { this.title = title; }
    /** Whether the single-player game stands still while this screen is open. */
    public boolean isPauseScreen() { return true; }
    /** The lines of an item's tooltip: what ItemTooltipEvent listeners add (the item's own lines are not modelled). */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, minecraft.player, lines));
        return lines;
    }
}
