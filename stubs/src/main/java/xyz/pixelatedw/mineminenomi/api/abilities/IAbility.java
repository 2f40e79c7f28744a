// Stand-in for Mine Mine no Mi's xyz.pixelatedw.mineminenomi.api.abilities.IAbility: an ability made of components.
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.Map;

import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponent;

public interface IAbility {
    Map<Class<? extends AbilityComponent>, AbilityComponent> getComponents();
}
