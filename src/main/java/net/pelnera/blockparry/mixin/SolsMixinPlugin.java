/*
 * Decides per mixin whether it is applied. The only active hook is shouldApplyMixin; the other
 * hooks do nothing or return null, which leaves the config's own mixin list and refmap in charge.
 */
package net.pelnera.blockparry.mixin;

import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/** Keeps the Better Combat mixins, whose target methods only that mod adds, out unless it is loaded. */
public final class SolsMixinPlugin implements IMixinConfigPlugin {
    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Matched by class-name suffix, so these two mixins are found whatever package they sit
        // in.
        if (mixinClassName.endsWith(".BetterCombatClientMixin") || mixinClassName.endsWith(".BetterCombatClientPlayerMixin")) {
            // Checks the mod files found at load time for a file with the id bettercombat.
            return LoadingModList.get().getModFileById("bettercombat") != null;
        }
        // Every other mixin is applied unconditionally.
        return true;
    }

    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
