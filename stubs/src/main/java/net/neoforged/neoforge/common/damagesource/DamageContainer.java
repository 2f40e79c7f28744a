// Stand-in for NeoForge's net.neoforged.neoforge.common.damagesource.DamageContainer: one hit's source and damage as the damage events change it.
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    protected final DamageSource source;
    protected float newDamage;
    public DamageContainer(DamageSource source, float originalDamage) { this.source = source; this.newDamage = originalDamage; }
    public DamageSource getSource() { return source; }
    public float getNewDamage() { return newDamage; }
    public void setNewDamage(float damage) { this.newDamage = damage; }
}
