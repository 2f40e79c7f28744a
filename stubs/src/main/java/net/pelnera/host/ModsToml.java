// The host's part: reads each META-INF/neoforge.mods.toml on the class path, as NeoForge's loader does.
package net.pelnera.host;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

public record ModsToml(URL source, List<String> modIds, List<String> displayNames, List<String> mixinConfigs) {
    public static final String PATH = "META-INF/neoforge.mods.toml";
    /** Where the stand-ins of other mods keep their descriptors: loaded only when the run names them in -Dhost.mods. */
    public static final String STAND_IN_PATH = "META-INF/standin-mods/";

    public static List<ModsToml> readAll(ClassLoader loader) throws Exception {
        List<ModsToml> all = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(PATH))) {
            all.add(read(url));
        }
        for (String id : System.getProperty("host.mods", "").split(",")) {
            if (id.isBlank()) continue;
            URL url = loader.getResource(STAND_IN_PATH + id.trim() + ".toml");
            if (url == null) throw new IllegalArgumentException("No stand-in for the mod " + id);
            all.add(read(url));
        }
        return all;
    }

    static ModsToml read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            Config toml = new TomlParser().parse(in);
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<String> mixins = new ArrayList<>();
            for (Config mod : toml.<List<Config>>getOrElse("mods", List.of())) {
                // The modId is taken as it stands, and a missing one adds null. NeoForge's loader
                // rejects a missing modId or one that does not fit its pattern.
                ids.add(mod.get("modId"));
                names.add(mod.getOrElse("displayName", (String) mod.get("modId")));
            }
            for (Config mixin : toml.<List<Config>>getOrElse("mixins", List.of())) {
                mixins.add(mixin.get("config"));
            }
            return new ModsToml(url, ids, names, mixins);
        }
    }
}
