package net.ralledor.novateams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Server settings read from novateams.json in the config folder; the fields are the JSON keys.
 */
public class NovaTeamsConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("novateams.json");

    private static NovaTeamsConfig INSTANCE;

    public int maxPartySize = 8;
    public int inviteTimeoutSeconds = 60;
    public int syncCooldownMs = 250;
    public int positionBroadcastTicks = 10;
    public float dotSize = 0.18f;
    public String markerMode = "dots"; // "dots", "glow", "off"

    public static NovaTeamsConfig get() {
        // Lazily loads the config if get is called before onInitialize has loaded it.
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    public static void load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                INSTANCE = GSON.fromJson(reader, NovaTeamsConfig.class);
                // Gson gives null for an empty file, which falls back to defaults.
                if (INSTANCE == null) INSTANCE = new NovaTeamsConfig();
            } catch (Exception e) {
                NovaTeams.LOGGER.warn("Failed to load config, using defaults", e);
                INSTANCE = new NovaTeamsConfig();
            }
        } else {
            INSTANCE = new NovaTeamsConfig();
        }
        // Values are clamped before saving, so out-of-range entries in the file are rewritten as
        // corrected values.
        INSTANCE.clamp();
        // Saving after every load also writes a fresh file filled with defaults when none existed.
        save();
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (IOException e) {
            NovaTeams.LOGGER.error("Failed to save config", e);
        }
    }

    private void clamp() {
        // For example, a maxPartySize of 40 becomes 16 and a value of 0 becomes 2.
        maxPartySize = Math.max(2, Math.min(16, maxPartySize));
        inviteTimeoutSeconds = Math.max(10, Math.min(300, inviteTimeoutSeconds));
        syncCooldownMs = Math.max(50, Math.min(1000, syncCooldownMs));
        // The lower bound of 1 prevents a modulo by zero in the position broadcast tick.
        positionBroadcastTicks = Math.max(1, Math.min(40, positionBroadcastTicks));
        dotSize = Math.max(0.05f, Math.min(0.5f, dotSize));
        // Unknown marker modes fall back to "dots"; the comparison would fail with an exception if
        // the JSON set markerMode to null.
        if (!markerMode.equals("dots") && !markerMode.equals("glow") && !markerMode.equals("off")) {
            markerMode = "dots";
        }
    }
}
