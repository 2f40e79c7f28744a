// Stand-in for Mine Mine no Mi's xyz.pixelatedw.mineminenomi.api.helpers.AbilityHelper: stopping an ability at once.
package xyz.pixelatedw.mineminenomi.api.helpers;

import net.minecraft.world.entity.LivingEntity;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponent;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ChargeComponent;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ContinuousComponent;

public class AbilityHelper {
    /** Ends the ability's continuity and charge. */
    public static void emergencyStopAbility(LivingEntity entity, IAbility ability) {
        for (AbilityComponent component : ability.getComponents().values()) {
            if (component instanceof ContinuousComponent continuous) continuous.stopContinuity();
            if (component instanceof ChargeComponent charge) charge.stopCharging();
        }
    }
}
