// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: only the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    protected final Holder<DamageType> type;
    protected final Entity directEntity, causingEntity;
    protected final Vec3 damageSourcePosition;
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 damageSourcePosition) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = damageSourcePosition;
    }
    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public Vec3 getSourcePosition() {
        return damageSourcePosition != null ? damageSourcePosition : directEntity != null ? directEntity.position() : null;
    }
    public String getMsgId() { return type.value().msgId(); }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }
}
