// Stand-in for Mine Mine no Mi's xyz.pixelatedw.mineminenomi.data.entity.ability.IAbilityData: an entity's abilities.
package xyz.pixelatedw.mineminenomi.data.entity.ability;

import java.util.List;

import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;

public interface IAbilityData {
    void addEquippedAbility(IAbility ability);
    void addPassiveAbility(IAbility ability);
    List<IAbility> getEquippedAndPassiveAbilities();
}
