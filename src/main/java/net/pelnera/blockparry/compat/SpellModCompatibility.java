/*
 * Stops Iron's Spellbooks casts on the server while this mod holds a player's actions locked, and
 * cancels Ars Nouveau casting contexts handed in as plain objects. Iron's methods are resolved
 * once, lazily, into MethodHandles held by IronHolder. Its classes are therefore looked up only
 * after interruptServerCast has confirmed the mod is loaded.
 */
package net.pelnera.blockparry.compat;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;
import net.pelnera.blockparry.core.CombatActionLocks;

/** Runtime boundary for Iron's and Ars Nouveau casting state. */
public final class SpellModCompatibility {
    /**
     * Set while the Iron's cancel call runs, so a nested call to interruptServerCast on the same
     * thread returns early instead of cancelling again.
     */
    private static final ThreadLocal<Boolean> CANCELLING = new ThreadLocal<>();

    private SpellModCompatibility() {
    }

    public static void interruptServerCast(ServerPlayer player) {
        if (!CombatActionLocks.actionsLocked(player)
                || !ModList.get().isLoaded("irons_spellbooks")
                || Boolean.TRUE.equals(CANCELLING.get())) {
            return;
        }
        // First access here initializes IronHolder. If the lookups fail, the IllegalStateException
        // surfaces as ExceptionInInitializerError, since this line sits outside the try below.
        IronApi api = IronHolder.API;
        try {
            Object data = api.getData.invoke(player);
            if (!(Boolean) api.isCasting.invoke(data)) {
                return;
            }
            CANCELLING.set(true);
            api.cancel.invoke(player);
        } catch (Throwable exception) {
            throw new IllegalStateException("Cannot interrupt Iron's spell cast",
                    exception);
        } finally {
            CANCELLING.remove();
        }
    }

    /**
     * Prefers stop() and otherwise cancels through setCanceled(true).
     */
    public static void cancelArsContext(Object context) {
        if (CompatReflection.hasMethod(context, "stop")) {
            CompatReflection.callVoid(context, "stop");
        } else {
            CompatReflection.call(context, "setCanceled", true);
        }
    }

    /**
     * Holder class whose static field is built on first access, which defers IronApi's class
     * lookups until a cast actually needs interrupting.
     */
    private static final class IronHolder {
        private static final IronApi API = new IronApi();
    }

    private static final class IronApi {
        final MethodHandle getData;
        final MethodHandle isCasting;
        final MethodHandle cancel;

        IronApi() {
            try {
                Class<?> data = optionalClass(
                        "io.redspace.ironsspellbooks.api.magic.MagicData",
                        "io.redspace.ironsspellbooks.capabilities.magic.PlayerMagicData");
                Class<?> utils = optionalClass(
                        "io.redspace.ironsspellbooks.api.util.Utils",
                        "io.redspace.ironsspellbooks.util.Utils");
                MethodHandles.Lookup lookup = MethodHandles.publicLookup();
                // publicLookup finds only public members, and findStatic requires
                // getPlayerMagicData to return exactly the resolved data class.
                getData = lookup.findStatic(data, "getPlayerMagicData",
                        MethodType.methodType(data, LivingEntity.class));
                isCasting = lookup.findVirtual(data, "isCasting",
                        MethodType.methodType(boolean.class));
                cancel = lookup.findStatic(utils, "serverSideCancelCast",
                        MethodType.methodType(void.class, ServerPlayer.class));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Iron's casting API changed",
                        exception);
            }
        }
    }

    /**
     * Tries the current class name first and the legacy one second. When both are absent, the
     * legacy ClassNotFoundException propagates and IronApi wraps it.
     */
    private static Class<?> optionalClass(String current, String legacy)
            throws ClassNotFoundException {
        try {
            return Class.forName(current);
        } catch (ClassNotFoundException absent) {
            return Class.forName(legacy);
        }
    }
}
