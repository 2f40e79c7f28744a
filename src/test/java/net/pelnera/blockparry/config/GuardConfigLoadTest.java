/*
 * Writes the mod's common TOML config with out-of-order and unreadable values, loads it through
 * Loader, then rewrites it and reloads. The asserts show each tier stamina cap at or below the
 * tier before it raised to one above that cap, and boss thresholds lifted to the elite ones. They
 * also show an unreadable value replaced by its default. The file is deleted after all tests.
 */
package net.pelnera.blockparry.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.pelnera.host.Loader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The common config is validated when the game loads it and when it is read again. */
class GuardConfigLoadTest {
    /**
     * A relative path under the working directory's config folder, which Loader reads.
     */
    private static final Path FILE = Path.of("config", "solsblockparry-common.toml");

    private static String line(ModConfigSpec.ConfigValue<?> value, Object setting) {
        // Builds one TOML line from the value's dotted key path, e.g. "section.key = 80"; text
        // needs its own quotes.
        return String.join(".", value.path) + " = " + setting + "\n";
    }

    private static void write(String toml) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, toml);
    }

    @AfterAll
    static void removeFile() throws Exception {
        Files.deleteIfExists(FILE);
    }

    @Test
    void outOfOrderCapsAndBossThresholdsAreCorrectedOnLoadAndReload() throws Exception {
        var server = GuardConfig.SERVER;
        // Caps 80, 60, 70 load as 80, 81, 82: 60 is lifted to 80 + 1, then 70 to 81 + 1. Boss
        // health 100 is lifted to the elite health of 500.
        write(line(server.tier1StaminaCap, 80) + line(server.tier2StaminaCap, 60) + line(server.tier3StaminaCap, 70)
                + line(server.tier4StaminaCap, 300) + line(server.eliteThreatHealth, 500.0)
                + line(server.bossThreatHealth, 100.0) + line(server.bossThreatAttack, "\"not a number\""));
        Loader loader = Loader.start();
        assertEquals(80, server.tier1StaminaCap.get());
        assertEquals(81, server.tier2StaminaCap.get());
        assertEquals(82, server.tier3StaminaCap.get());
        assertEquals(300, server.tier4StaminaCap.get());
        assertEquals(500.0, server.bossThreatHealth.get());
        assertEquals(16.0, server.bossThreatAttack.get(), "an unreadable value falls back to its default");

        write(line(server.tier1StaminaCap, 50) + line(server.tier2StaminaCap, 100) + line(server.tier3StaminaCap, 90)
                + line(server.eliteThreatAttack, 30.0));
        // The rewritten file lacks tier 4 and both health thresholds; these read 200 and 200.0
        // after the reload, and boss attack reads the written elite attack of 30.0.
        loader.reloadConfigs();
        assertEquals(100, server.tier2StaminaCap.get());
        assertEquals(101, server.tier3StaminaCap.get());
        assertEquals(200, server.tier4StaminaCap.get());
        assertEquals(30.0, server.bossThreatAttack.get());
        assertEquals(200.0, server.bossThreatHealth.get());
    }
}
