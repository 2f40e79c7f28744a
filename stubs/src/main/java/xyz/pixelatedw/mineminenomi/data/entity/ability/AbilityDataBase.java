// Stand-in for Mine Mine no Mi's xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityDataBase: keeps equipped and passive abilities.
package xyz.pixelatedw.mineminenomi.data.entity.ability;

import java.util.ArrayList;
import java.util.List;

import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;

public class AbilityDataBase implements IAbilityData {
    private final List<IAbility> equipped = new ArrayList<>(), passives = new ArrayList<>();

    @Override public void addEquippedAbility(IAbility ability) { equipped.add(ability); }
    @Override public void addPassiveAbility(IAbility ability) { passives.add(ability); }
    @Override public List<IAbility> getEquippedAndPassiveAbilities() {
        List<IAbility> all = new ArrayList<>(equipped);
        all.addAll(passives);
        return all;
    }
}
