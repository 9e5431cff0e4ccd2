/*
 * Splits a legacy combined config into separate server and client files, and runs at startup
 * before the server config is loaded. migrateLegacyIfPresent reads the legacy JSON, builds each
 * missing target file from matching keys or defaults, and writes it through writeJson. It renames
 * the legacy file to a .bak only when at least one target was written. Existing target files are
 * never overwritten, so a half-migrated setup only gets its missing file.
 */
package net.ralledor.novateams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

/**
 * One-shot migration from the legacy combined {@code novateams.json} to the split
 * {@code novateams-server.json} / {@code novateams-client.json} layout. Keeps old
 * settings if present; otherwise leaves defaults to apply.
 */
public final class ConfigMigration {
    /**
     * serializeNulls writes null fields as JSON null instead of dropping them from the output.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    /**
     * All three paths are resolved under the loader's config directory once, when the class
     * initializes.
     */
    private static final Path LEGACY = FabricLoader.getInstance().getConfigDir().resolve("novateams.json");
    private static final Path SERVER = FabricLoader.getInstance().getConfigDir().resolve("novateams-server.json");
    private static final Path CLIENT = FabricLoader.getInstance().getConfigDir().resolve("novateams-client.json");

    private ConfigMigration() {}

    public static void migrateLegacyIfPresent() {
        if (!Files.exists(LEGACY)) return;
        try (Reader reader = Files.newBufferedReader(LEGACY)) {
            // getAsJsonObject throws if the top level is not an object; the catch below logs it
            // and leaves the legacy file in place.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            boolean migrated = false;
            if (!Files.exists(SERVER)) {
                // Keys absent from the legacy file keep the new config's field values, and
                // ensureDefaults then clamp run before writing, so the file holds the values after
                // both passes.
                NovaTeamsServerConfig cfg = new NovaTeamsServerConfig();
                if (root.has("maxPartySize")) cfg.maxPartySize = root.get("maxPartySize").getAsInt();
                if (root.has("inviteTimeoutSeconds")) cfg.inviteTimeoutSeconds = root.get("inviteTimeoutSeconds").getAsInt();
                if (root.has("syncCooldownMs")) cfg.syncCooldownMs = root.get("syncCooldownMs").getAsInt();
                if (root.has("positionBroadcastTicks")) cfg.positionBroadcastTicks = root.get("positionBroadcastTicks").getAsInt();
                cfg.ensureDefaults();
                cfg.clamp();
                writeJson(SERVER, cfg);
                migrated = true;
            }
            if (!Files.exists(CLIENT)) {
                JsonObject client = new JsonObject();
                // Missing legacy keys fall back to 0.18 for dotSize and "glow" for markerMode.
                client.addProperty("dotSize", root.has("dotSize") ? root.get("dotSize").getAsFloat() : 0.18f);
                client.addProperty("markerMode", root.has("markerMode") ? root.get("markerMode").getAsString() : "glow");
                writeJson(CLIENT, client);
                migrated = true;
            }
            // If both target files already existed, nothing is written and the legacy file stays,
            // so this check repeats on every start.
            if (migrated) {
                Path backup = LEGACY.resolveSibling("novateams.json.bak");
                // REPLACE_EXISTING lets a later migration overwrite an earlier backup.
                Files.move(LEGACY, backup, StandardCopyOption.REPLACE_EXISTING);
                NovaTeams.LOGGER.info("Migrated legacy novateams.json to novateams-server.json / novateams-client.json");
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed; files already written stay, and the legacy file
            // is not moved, so the next start fills only what is still missing.
            NovaTeams.LOGGER.warn("Failed to migrate legacy novateams.json", e);
        }
    }

    private static void writeJson(Path path, Object data) throws IOException {
        // Creates the config directory if needed; newBufferedWriter truncates an existing file.
        Files.createDirectories(path.getParent());
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(data, writer);
        }
    }
}
