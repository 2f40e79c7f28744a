// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.InventoryScreen: the player's inventory screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Unlike Minecraft's, this screen draws nothing and has no recipe book.
 */
public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player player) { super(player.inventoryMenu, Component.translatable("container.crafting")); }
}
