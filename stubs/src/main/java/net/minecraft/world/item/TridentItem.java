// Stand-in for Minecraft's net.minecraft.world.item.TridentItem: the mod only checks for this class.
package net.minecraft.world.item;

public class TridentItem extends Item {
}
