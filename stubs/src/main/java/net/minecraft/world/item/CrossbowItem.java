// Stand-in for Minecraft's net.minecraft.world.item.CrossbowItem: the mod only checks for this class.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
}
