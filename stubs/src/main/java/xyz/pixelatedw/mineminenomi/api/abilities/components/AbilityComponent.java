// Stand-in for Mine Mine no Mi's xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponent: a part of an ability.
package xyz.pixelatedw.mineminenomi.api.abilities.components;

public abstract class AbilityComponent {}
