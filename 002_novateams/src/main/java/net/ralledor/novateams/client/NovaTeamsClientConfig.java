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
 * Client preferences read from novateams-client.json in the config folder; the fields are the JSON keys.
 */
public class NovaTeamsClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("novateams-client.json");

    /**
     * The single shared instance; only load() assigns it.
     */
    private static NovaTeamsClientConfig INSTANCE;

    /**
     * Clamped to 0.05–0.5 on load.
     */
    public float dotSize = 0.18f;
    public String markerMode = "dots"; // "dots", "glow", "off"

    public static NovaTeamsClientConfig get() {
        // Lazily loads the config if get is called before onInitialize has loaded it.
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    /**
     * Always leaves INSTANCE non-null, because a missing, empty or unreadable file yields
     * defaults.
     */
    public static void load() {
        boolean unreadable = false;
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                INSTANCE = GSON.fromJson(reader, NovaTeamsClientConfig.class);
                // Gson gives null for an empty file, which falls back to defaults.
                if (INSTANCE == null) INSTANCE = new NovaTeamsClientConfig();
            } catch (Exception e) {
                // Any exception, malformed JSON included, is caught and logged instead of being
                // passed on.
                NovaTeams.LOGGER.warn("Failed to load config, using defaults", e);
                INSTANCE = new NovaTeamsClientConfig();
                unreadable = true;
            }
        } else {
            INSTANCE = new NovaTeamsClientConfig();
        }
        // Values are clamped before saving, so out-of-range entries in the file are rewritten as
        // corrected values.
        INSTANCE.clamp();
        // Saving after a load also writes a fresh file filled with defaults when none existed; an
        // unreadable file is not saved over, so the player's settings in it are not lost.
        if (!unreadable) save();
    }

    /**
     * Overwrites the whole file with the current values. An IO failure is only logged, and the
     * values in memory stay as they are.
     */
    public static void save() {
        try {
            // Creates the config folder if it is missing, so the first write does not fail.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (IOException e) {
            NovaTeams.LOGGER.error("Failed to save config", e);
        }
    }

    private void clamp() {
        // For example, 0.01 becomes 0.05 and 1.0 becomes 0.5.
        dotSize = Math.max(0.05f, Math.min(0.5f, dotSize));
        // Unknown marker modes, and a markerMode the JSON sets to null, fall back to "dots".
        if (!"dots".equals(markerMode) && !"glow".equals(markerMode) && !"off".equals(markerMode)) {
            markerMode = "dots";
        }
    }
}
