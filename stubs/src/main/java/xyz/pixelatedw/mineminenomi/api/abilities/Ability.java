// Stand-in for Mine Mine no Mi's xyz.pixelatedw.mineminenomi.api.abilities.Ability: an ability with the components it is built from.
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.LinkedHashMap;
import java.util.Map;

import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponent;

public class Ability implements IAbility {
    private final Map<Class<? extends AbilityComponent>, AbilityComponent> components = new LinkedHashMap<>();

    public Ability(AbilityComponent... components) {
        for (AbilityComponent component : components) this.components.put(component.getClass(), component);
    }

    @Override public Map<Class<? extends AbilityComponent>, AbilityComponent> getComponents() { return components; }
}
