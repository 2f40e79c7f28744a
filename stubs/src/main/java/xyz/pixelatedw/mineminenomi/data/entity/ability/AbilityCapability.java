// Stand-in for Mine Mine no Mi's xyz.pixelatedw.mineminenomi.data.entity.ability.AbilityCapability: each living entity's ability data.
package xyz.pixelatedw.mineminenomi.data.entity.ability;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.attachment.AttachmentType;

public class AbilityCapability {
    private static final AttachmentType<IAbilityData> TYPE = AttachmentType.<IAbilityData>builder(AbilityDataBase::new).build();

    public static IAbilityData get(LivingEntity entity) { return entity.getData(TYPE); }
}
