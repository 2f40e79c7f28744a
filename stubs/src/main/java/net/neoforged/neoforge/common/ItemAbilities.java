// Stand-in for NeoForge's net.neoforged.neoforge.common.ItemAbilities: the item abilities the mod asks about.
package net.neoforged.neoforge.common;

public final class ItemAbilities {
    public static final ItemAbility SHIELD_BLOCK = ItemAbility.get("shield_block");
}
