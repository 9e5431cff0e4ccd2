/*
 * Holds the server-side settings for parties, duels, friendly fire, markers and the HUD as one
 * lazily loaded instance backed by a pretty-printed JSON file in the Fabric config directory.
 * get() loads on first use. load() reads the file with Gson, fills any null nested sections,
 * clamps numbers into range and normalizes the string options, then writes the result back along
 * with a plain-text guide. If the file cannot be read, defaults are used and the file is left
 * alone. reload() swaps in a fresh instance, so code holding an earlier instance keeps its old
 * values.
 */
package net.ralledor.novateams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class NovaTeamsServerConfig {
    /**
     * serializeNulls makes the null forceClient options appear as explicit null entries rather
     * than being dropped, so their keys stay visible in the file for editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    /**
     * Both paths are resolved when the class is first loaded, so the Fabric loader must already be
     * running by then.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("novateams-server.json");
    private static final Path README_PATH = FabricLoader.getInstance().getConfigDir().resolve("novateams-server.README.txt");
    /**
     * Shared by get(), load(), reload() and save(); save() writes whatever this holds at the
     * moment it is called.
     */
    private static NovaTeamsServerConfig INSTANCE;

    public Features features = new Features();
    public ForceClient forceClient = new ForceClient();
    /** 2–5 (enforced at runtime; permissions can lower further). */
    public int maxPartySize = 5;
    /**
     * Kept within 10–300 by clamp().
     */
    public int inviteTimeoutSeconds = 60;
    /**
     * Kept within 50–1000 by clamp().
     */
    public int syncCooldownMs = 250;
    /** Ticks between position broadcasts (20 = 1 second). */
    public int positionBroadcastTicks = 10;
    /**
     * PvP between party members.
     * <ul>
     *   <li>{@code TOGGLE} — leader can enable/disable (default, alias LEADER)</li>
     *   <li>{@code DISABLED} — never damage teammates</li>
     *   <li>{@code ENABLED} — always damage teammates</li>
     *   <li>{@code REDUCED} — scaled by {@link #friendlyFireReducedPercent}</li>
     *   <li>{@code DUELS_ONLY} — teammate damage only during an active duel</li>
     * </ul>
     */
    public String friendlyFireMode = "TOGGLE";
    /** Percent of damage still dealt when {@link #friendlyFireMode} is REDUCED (10–90). */
    public int friendlyFireReducedPercent = 50;

    /**
     * Gson fills this from the nested "features" object. A key missing from the file keeps its
     * initializer value, because Gson builds the object through the implicit no-arg constructor.
     */
    public static class Features {
        public boolean partyCreate = true;
        public boolean duels = true;
        public boolean xpSharing = true;
        public boolean hud = true;
        public boolean markers = true;
        public boolean teleport = true;
        /** When false, no isolated Simple Voice Chat group is created per party. */
        public boolean voiceChatPartyGroup = true;
    }

    /**
     * A null option here leaves the choice to each player; a non-null one forces it.
     */
    public static class ForceClient {
        /** null = let players choose; "dots" | "glow" | "off" = force */
        public String markerMode = null;
        /** null = let players choose; true/false = force HUD visibility */
        public Boolean hudVisible = null;
        /**
         * This is a plain boolean, unlike the two options above, so it always has a definite value
         * and defaults to false.
         */
        public boolean lockHudToggle = false;
    }

    /**
     * Loads on the first call, which also rewrites a readable file. Later calls return the same
     * instance until reload() replaces it.
     */
    public static NovaTeamsServerConfig get() {
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    /**
     * Package-private so that ConfigMigration can call it too; load calls it on instances created
     * by Gson.
     */
    void ensureDefaults() {
        // A JSON value of null for a section overwrites the field initializer, and this restores
        // it. clamp() dereferences forceClient, so it must run after this.
        if (features == null) features = new Features();
        if (forceClient == null) forceClient = new ForceClient();
    }

    void clamp() {
        // Each limit is clamped with min then max. For example, 8 becomes min(5,8)=5 and then
        // max(2,5)=5, while 0 becomes 2.
        maxPartySize = Math.max(2, Math.min(5, maxPartySize));
        inviteTimeoutSeconds = Math.max(10, Math.min(300, inviteTimeoutSeconds));
        syncCooldownMs = Math.max(50, Math.min(1000, syncCooldownMs));
        positionBroadcastTicks = Math.max(1, Math.min(40, positionBroadcastTicks));
        // The check is case-sensitive: "Dots" fails all three comparisons and is reset to null,
        // which hands the choice back to players.
        if (forceClient.markerMode != null) {
            String m = forceClient.markerMode;
            if (!m.equals("dots") && !m.equals("glow") && !m.equals("off")) {
                forceClient.markerMode = null;
            }
        }
        friendlyFireReducedPercent = Math.max(10, Math.min(90, friendlyFireReducedPercent));
        // This runs in clamp() so the file saved after loading holds the canonical name; for
        // example, LEADER is written back as TOGGLE.
        friendlyFireMode = normalizeFriendlyFireMode(friendlyFireMode);
    }

    private static String normalizeFriendlyFireMode(String raw) {
        // Null, empty or whitespace-only input falls back to the default mode.
        if (raw == null || raw.isBlank()) return "TOGGLE";
        // The value is trimmed and upper-cased first, so " leader " becomes "LEADER" and maps to
        // "TOGGLE". Any unrecognized name also becomes "TOGGLE" instead of failing.
        return switch (raw.trim().toUpperCase()) {
            case "TOGGLE", "LEADER" -> "TOGGLE";
            case "DISABLED" -> "DISABLED";
            case "ENABLED" -> "ENABLED";
            case "REDUCED" -> "REDUCED";
            case "DUELS_ONLY" -> "DUELS_ONLY";
            default -> "TOGGLE";
        };
    }

    public static void load() {
        boolean unreadable = false;
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // Gson returns null for an empty file, which the next line handles. A syntax error
                // or wrongly typed value throws and is caught below.
                INSTANCE = GSON.fromJson(reader, NovaTeamsServerConfig.class);
                if (INSTANCE == null) INSTANCE = new NovaTeamsServerConfig();
            } catch (Exception e) {
                // Any failure, including malformed JSON, falls back to defaults; the unreadable
                // file is not saved over, so the administrator's settings can still be mended.
                NovaTeams.LOGGER.warn("Failed to load server config, using defaults", e);
                INSTANCE = new NovaTeamsServerConfig();
                unreadable = true;
            }
        } else {
            INSTANCE = new NovaTeamsServerConfig();
        }
        // This runs after every branch, default instances included, so clamp() always sees
        // non-null sections.
        INSTANCE.ensureDefaults();
        INSTANCE.clamp();
        // Saving right after loading rewrites a readable file with clamped and normalized values
        // and any newly added fields, so the file on disk matches what the server actually uses.
        if (!unreadable) save();
    }

    /**
     * Reads the file from disk again. Like load(), it rewrites a readable file with the clamped
     * values; callers must fetch get() again to see the new settings.
     */
    public static void reload() {
        INSTANCE = null;
        load();
    }

    public static void save() {
        // The JSON is written before the README, so an I/O failure on the JSON skips the README as
        // well. Errors are logged rather than thrown, so callers carry on with the in-memory
        // values.
        try {
            // Creates the config directory on a fresh install so the writer below does not fail on
            // a missing parent.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(INSTANCE, writer);
            }
            writeReadme();
        } catch (IOException e) {
            NovaTeams.LOGGER.error("Failed to save server config", e);
        }
    }

    public boolean shouldBroadcastPositions() {
        // Either feature needs teammate positions, so broadcasting stops only when both the HUD
        // and markers are turned off.
        return features.hud || features.markers;
    }

    private static void writeReadme() throws IOException {
        // The guide is overwritten on every save, so manual edits to it do not persist.
        Files.writeString(README_PATH, SERVER_CONFIG_README, StandardCharsets.UTF_8);
    }

    /**
     * The ranges listed here repeat the limits in clamp(); when a limit changes, both places need
     * the same update.
     */
    private static final String SERVER_CONFIG_README = """
            Nova Teams — Server Config Guide
            ================================
            File: config/novateams-server.json
            This README is regenerated whenever the config is saved.
            After editing the JSON, run: /novateams reload   (requires op)
            Or restart the server.
            
            ---------------------------------------------------------------------------
            features  (enable / disable whole systems)
            ---------------------------------------------------------------------------
              partyCreate          Allow creating parties (also gated by permission)
              duels                Allow party duels
              xpSharing            Allow XP share toggle / sharing
              hud                  Party HUD sync / display data
              markers              Ally markers, world pings, entity marks
              teleport             Teleport-to-teammate action (still needs cheats/op)
              voiceChatPartyGroup  Auto isolated Simple Voice Chat group per party
                                   (ignored if Voice Chat is not installed)
            
            ---------------------------------------------------------------------------
            forceClient  (override player client preferences)
            ---------------------------------------------------------------------------
              markerMode     null = player choice; or "dots" | "glow" | "off"
              hudVisible     null = player choice; true/false forces HUD on/off
              lockHudToggle  If true, players cannot toggle HUD visibility
            
            ---------------------------------------------------------------------------
            Party size & timing
            ---------------------------------------------------------------------------
              maxPartySize              2–5 (permission nodes can lower this further)
              inviteTimeoutSeconds      Invite expiry (10–300)
              syncCooldownMs             Party sync throttle (50–1000)
              positionBroadcastTicks    How often teammate positions are sent (1–40)
            
            ---------------------------------------------------------------------------
            friendlyFireMode  (damage between party members)
            ---------------------------------------------------------------------------
              TOGGLE      Leader can turn party PvP on/off (skull on HUD). Default.
              DISABLED    Never damage teammates. HUD PvP button locked.
              ENABLED     Always damage teammates.
              REDUCED     Teammate damage scaled by friendlyFireReducedPercent (10–90).
              DUELS_ONLY  Teammate damage only during an active duel.
            
              Alias: LEADER = TOGGLE
            
              friendlyFireReducedPercent   Used only when mode is REDUCED (percent of
                                           normal damage kept, e.g. 50 = half damage).
            
            ---------------------------------------------------------------------------
            Permissions (LuckPerms / Fabric Permissions API)
            ---------------------------------------------------------------------------
              novasteams.party.create       Create a party
              novasteams.duels.allow        Challenge / accept duels
              novasteams.max_size.<n>       Max party size for this player as leader
                                            (e.g. novasteams.max_size.5), capped by
                                            maxPartySize in this config
            
            Without a permissions mod, defaults allow create/duels; size uses config.
            
            ---------------------------------------------------------------------------
            Soft dependencies (optional mods)
            ---------------------------------------------------------------------------
              Xaero's Minimap / World Map   Teammate colours, frames, pings on map
              JourneyMap                    Coloured ally names, party pings
              Simple Voice Chat             HUD mic indicator + optional party VC group
              Placeholder API (bundled)     %novateams:in_party% etc.
            
            ---------------------------------------------------------------------------
            Русский / Russian
            ---------------------------------------------------------------------------
              Редактируйте config/novateams-server.json, затем /novateams reload
            
              friendlyFireMode:
                TOGGLE     — лидер включает PvP группы кнопкой на HUD (по умолчанию)
                DISABLED   — урон по союзникам всегда выкл
                ENABLED    — урон по союзникам всегда вкл
                REDUCED    — урон снижен до friendlyFireReducedPercent %
                DUELS_ONLY — урон по союзникам только в дуэли
            
              features.* — вкл/выкл целых систем (пати, дуэли, метки, HUD, голос…)
              forceClient — сервер может зафиксировать маркеры/HUD у клиентов
            """;
}
