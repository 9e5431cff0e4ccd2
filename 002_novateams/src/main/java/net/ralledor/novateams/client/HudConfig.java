/*
 * Holds the party HUD position and scale as a lazily created singleton backed by a pretty-printed
 * JSON file in the Fabric config folder. get loads on first use. load replaces the instance from
 * disk or with defaults, clamps the scale and writes the result back. save serializes whatever
 * instance is current, so changes to the public fields reach the file only when save runs.
 */
package net.ralledor.novateams.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.ralledor.novateams.NovaTeams;

/**
 * Party HUD layout read from novateams-hud.json in the config folder: top-left corner and scale.
 */
public class HudConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("novateams-hud.json");

    private static HudConfig INSTANCE;

    public int hudX = 5;
    public int hudY = 5;
    /** 0.5–2.0, the range of the HUD editor. */
    public float hudScale = 1.0f;

    public static HudConfig get() {
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    public static void load() {
        boolean unreadable = false;
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                INSTANCE = GSON.fromJson(reader, HudConfig.class);
                // A file that parses to null, such as an empty one, falls back to defaults and is
                // then saved like any readable file.
                if (INSTANCE == null) INSTANCE = new HudConfig();
            } catch (Exception e) {
                NovaTeams.LOGGER.warn("Failed to load HUD config, using defaults", e);
                INSTANCE = new HudConfig();
                unreadable = true;
            }
        } else {
            INSTANCE = new HudConfig();
        }
        // Clamps the scale into the editor range, so 3.0 becomes 2.0 and 0.1 becomes 0.5.
        INSTANCE.hudScale = Math.max(0.5f, Math.min(2.0f, INSTANCE.hudScale));
        // An unreadable file is not saved over, so the layout in it is not lost.
        if (!unreadable) save();
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (IOException e) {
            NovaTeams.LOGGER.error("Failed to save HUD config", e);
        }
    }
}
