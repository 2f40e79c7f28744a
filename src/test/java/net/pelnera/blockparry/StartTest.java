/*
 * Integration tests that boot the mod through the test Loader and check what it set up. The first
 * test checks the event subscribers, payload ids, the count of the mod's sound events, the Guard
 * key mapping and the commands on an integrated server. The second reads the mixin config from the
 * classpath and compares its entries with the MixinMerged annotations found on a fixed list of
 * game classes.
 */
package net.pelnera.blockparry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.mojang.brigadier.tree.CommandNode;
import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.ModList;
import net.pelnera.blockparry.client.GuardKeybinds;
import net.pelnera.blockparry.handler.BlockingHandler;
import net.pelnera.blockparry.handler.CapabilityEventHandler;
import net.pelnera.blockparry.handler.ShieldDisableHandler;
import net.pelnera.host.IntegratedGame;
import net.pelnera.host.Loader;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class StartTest {
    @Test
    void loaderStartsTheModWithItsSubscribersRegistriesPayloadsAndKey() {
        Loader loader = Loader.start();
        assertTrue(ModList.get().isLoaded(SolsGuardCombat.MOD_ID));
        assertTrue(loader.subscribers().containsAll(List.of(BlockingHandler.class, CapabilityEventHandler.class,
                ShieldDisableHandler.class, GuardKeybinds.class)));
        // The four classes named above plus seven more; adding or removing any subscriber changes
        // this count.
        assertEquals(11, loader.subscribers().size());
        // Compared as a set of id paths, so namespaces and order are ignored and duplicate ids
        // would collapse into one.
        assertEquals(Set.of("sync_block_data", "sync_stun", "combat_notify", "set_guard_key_state", "sync_guard_pose",
                        "sync_penalty_hit"),
                loader.payloads().stream().map(p -> p.type().id().getPath()).collect(java.util.stream.Collectors.toSet()));
        // Only sounds in the mod's namespace are counted, and 613 must match exactly.
        assertEquals(613, BuiltInRegistries.SOUND_EVENT.keySet().stream()
                .filter(id -> id.getNamespace().equals(SolsGuardCombat.MOD_ID)).count());
        assertTrue(Arrays.asList(Minecraft.getInstance().options.keyMappings).contains(GuardKeybinds.GUARD_KEY));
        // Starts an integrated server and collects the names of the root command nodes; the
        // failure message lists all of them.
        Set<String> commands = IntegratedGame.start().server().getCommands().getDispatcher().getRoot().getChildren()
                .stream().map(CommandNode::getName).collect(java.util.stream.Collectors.toSet());
        assertTrue(commands.containsAll(Set.of("solsblock", "check_stats")), commands.toString());
    }

    @Test
    void everyListedMixinWhoseTargetIsPresentIsApplied() throws Exception {
        Loader.start();
        JsonObject config;
        try (var in = getClass().getClassLoader().getResourceAsStream("solsblockparry.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
        }
        List<String> listed = new ArrayList<>();
        config.getAsJsonArray("mixins").forEach(e -> listed.add(e.getAsString()));
        // Entries from both the common and the client lists are checked, as names relative to the
        // mixin package.
        config.getAsJsonArray("client").forEach(e -> listed.add(e.getAsString()));
        List<String> applied = new ArrayList<>();
        // Only these classes are scanned, so a mixin whose target lies outside this list would
        // never appear in applied.
        for (String target : List.of("net.minecraft.world.entity.Entity", "net.minecraft.world.entity.LivingEntity",
                "net.minecraft.world.entity.Mob", "net.minecraft.server.level.ServerLevel",
                "net.minecraft.server.network.ServerGamePacketListenerImpl", "net.minecraft.client.Camera",
                "net.minecraft.client.model.HumanoidModel", "net.minecraft.client.model.PlayerModel",
                "net.minecraft.client.renderer.ItemInHandRenderer", "net.minecraft.client.MouseHandler",
                "net.minecraft.client.renderer.entity.layers.ItemInHandLayer", "net.minecraft.client.Minecraft",
                "net.minecraft.client.renderer.entity.player.PlayerRenderer",
                "net.minecraft.client.player.AbstractClientPlayer")) {
            for (Method method : Class.forName(target).getDeclaredMethods()) {
                // Each method that Mixin merges into a target carries MixinMerged, whose mixin()
                // is the fully qualified mixin class name.
                MixinMerged merged = method.getAnnotation(MixinMerged.class);
                if (merged != null) applied.add(merged.mixin());
            }
        }
        for (String mixin : listed) {
            String name = "net.pelnera.blockparry.mixin." + mixin;
            // Without Better Combat its two mixins stay out; the other mods' mixins wait for their targets.
            boolean expected = !mixin.startsWith("compat.");
            assertEquals(expected, applied.contains(name), name + " in " + applied);
        }
    }
}
