// Stand-in for Minecraft's net.minecraft.world.item.ProjectileWeaponItem: a weapon that shoots.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
}
