/*
 * Exposes Camera's move method through the GuardCameraMover interface, so any code holding a
 * Camera can shift it by casting. The double arguments are narrowed to float before the invoker
 * call.
 */
package net.pelnera.blockparry.mixin;

import net.minecraft.client.Camera;
import net.pelnera.blockparry.client.GuardCameraMover;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Camera.class)
public abstract class ActiveRenderInfoMixin implements GuardCameraMover {
    @Invoker("move")
    protected abstract void solsblockparry$invokeMove(float forward, float up, float left);

    @Override
    public void solsblockparry$moveGuardCamera(double forward, double up, double left) {
        solsblockparry$invokeMove((float) forward, (float) up, (float) left);
    }
}
