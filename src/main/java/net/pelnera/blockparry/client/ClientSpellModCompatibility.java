/*
 * Interrupts the local player's spell cast and clears its spell animation layer in a separately
 * loaded casting mod, reached only through method handles. The Api constructor looks the handles
 * up once, on first use of Holder.API. The cast-state methods are required; the animation methods
 * and key are optional and stay null when their classes or members cannot be found. Failures
 * during a call are rethrown as IllegalStateException.
 */
package net.pelnera.blockparry.client;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.pelnera.blockparry.compat.CompatReflection;

public final class ClientSpellModCompatibility
{
    private ClientSpellModCompatibility() {}

    public static void interruptCast()
    {
        Minecraft minecraft = Minecraft.getInstance();
        // The mod check comes before Holder.API is touched, so the reflective class loading runs
        // only when the casting mod is present.
        if (minecraft.player == null || minecraft.level == null
            || !ModList.get().isLoaded("irons_spellbooks")) return;
        Api api = Holder.API;
        try
        {
            // The cast state is reset only while a cast is in progress, but the animation cancel
            // runs whenever its handle was found.
            if ((boolean) api.isCasting.invoke()) api.reset.invoke(minecraft.player.getUUID());
            // ガードが優先される瞬間に、詠唱ライブラリのアニメーション停止処理を呼ぶ。
            if (api.cancelAnimation != null) api.cancelAnimation.invoke(minecraft.player);
        }
        catch (Throwable throwable)
        {
            throw new IllegalStateException("Cannot interrupt client spell cast", throwable);
        }
    }

    public static void clearAnimation(AbstractClientPlayer player)
    {
        Api api = Holder.API;
        // Without the optional handles there is nothing to clear, so the call returns.
        if (api.animationData == null) return;
        try
        {
            Object data = api.animationData.invoke(player);
            // Fetches the layer stored under the mod's animation key from the player's associated
            // animation data; its animation is then set to null through CompatReflection.
            Object layer = api.animationLayer.invoke(data, api.animationKey);
            CompatReflection.call(layer, "setAnimation", new Object[] {null});
        }
        catch (Throwable throwable)
        {
            throw new IllegalStateException("Cannot clear spell animation", throwable);
        }
    }

    /**
     * API is built when Holder is first initialized, and an exception thrown by the Api
     * constructor surfaces there as ExceptionInInitializerError.
     */
    private static final class Holder
    {
        private static final Api API = new Api();
    }

    private static final class Api
    {
        final MethodHandle isCasting;
        final MethodHandle reset;
        final MethodHandle cancelAnimation;
        final MethodHandle animationData;
        final MethodHandle animationLayer;
        final Object animationKey;

        Api()
        {
            try
            {
                // publicLookup resolves only public members, so every handle below must name a
                // public class member.
                MethodHandles.Lookup lookup = MethodHandles.publicLookup();
                Class<?> data = Class.forName("io.redspace.ironsspellbooks.player.ClientMagicData");
                this.isCasting = lookup.findStatic(data, "isCasting", MethodType.methodType(boolean.class));
                this.reset = lookup.findStatic(data, "resetClientCastState", MethodType.methodType(void.class, UUID.class));

                // The locals let each optional handle keep whatever was found before the first
                // failing lookup, with the rest left null, and the final fields are then assigned
                // once.
                MethodHandle animation = null;
                MethodHandle dataAccess = null;
                MethodHandle layerAccess = null;
                Object key = null;
                try
                {
                    Class<?> helper = Class.forName("io.redspace.ironsspellbooks.render.animation.AnimationHelper");
                    animation = lookup.findStatic(helper, "cancelPlayerAnimation",
                        MethodType.methodType(void.class, AbstractClientPlayer.class));
                    Class<?> access = Class.forName("dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess");
                    Class<?> associated = Class.forName(
                        "dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess$PlayerAssociatedAnimationData");
                    Class<?> animationType = Class.forName("dev.kosmx.playerAnim.api.layered.IAnimation");
                    dataAccess = lookup.findStatic(access, "getPlayerAssociatedData",
                        MethodType.methodType(associated, AbstractClientPlayer.class));
                    layerAccess = lookup.findVirtual(associated, "get",
                        MethodType.methodType(animationType, ResourceLocation.class));
                    key = Class.forName("io.redspace.ironsspellbooks.api.spells.SpellAnimations")
                        .getField("ANIMATION_RESOURCE").get(null);
                }
                catch (ReflectiveOperationException ignored)
                {
                    // 不完全な依存関係は詠唱状態のリセットだけを互換実行する。
                }
                this.cancelAnimation = animation;
                this.animationData = dataAccess;
                this.animationLayer = layerAccess;
                this.animationKey = key;
            }
            catch (ReflectiveOperationException exception)
            {
                // Without the required cast-state methods the whole API is unusable, so
                // construction fails.
                throw new IllegalStateException("Iron's client casting API changed", exception);
            }
        }
    }
}
