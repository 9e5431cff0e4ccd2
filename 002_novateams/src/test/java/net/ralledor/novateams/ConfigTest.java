/*
 * Checks the migration of a legacy config and the reload command. Before the first start a single
 * legacy novateams.json is written, and the start must split it into server and client files,
 * clamp out-of-range values, keep the old file as a .bak and write a README. The test then edits
 * the server file as text and reloads it to check who may reload, clamping, delivery to clients,
 * and that a file that fails to parse stays as written. It is one test method because the
 * migration only happens on the first start.
 */
package net.ralledor.novateams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.ralledor.novateams.client.ServerSettingsClientState;

class ConfigTest extends HostTest {
    /**
     * The config folder that HostTest empties in its own BeforeAll, which JUnit runs before this
     * class's BeforeAll.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir();

    @BeforeAll
    static void legacyConfigBeforeTheFirstStart() throws Exception {
        // Out-of-range values: maxPartySize 40 becomes 5, inviteTimeoutSeconds 1 becomes 10,
        // positionBroadcastTicks 0 becomes 1, while syncCooldownMs 300 is kept; dotSize and
        // markerMode belong in the client file.
        Files.writeString(CONFIG.resolve("novateams.json"),
                "{\"maxPartySize\": 40, \"inviteTimeoutSeconds\": 1, \"syncCooldownMs\": 300,"
                + " \"positionBroadcastTicks\": 0, \"dotSize\": 0.3, \"markerMode\": \"off\"}");
    }

    private static JsonObject read(String file) throws Exception {
        return JsonParser.parseString(Files.readString(CONFIG.resolve(file))).getAsJsonObject();
    }

    @Test
    void theLegacyConfigIsMigratedClampedAndKeptAsBackup() throws Exception {
        start();
        JsonObject server = read("novateams-server.json");
        assertEquals(5, server.get("maxPartySize").getAsInt());
        assertEquals(10, server.get("inviteTimeoutSeconds").getAsInt());
        assertEquals(300, server.get("syncCooldownMs").getAsInt());
        assertEquals(1, server.get("positionBroadcastTicks").getAsInt());
        // Keys absent from the legacy file get defaults, such as TOGGLE for friendlyFireMode.
        assertEquals("TOGGLE", server.get("friendlyFireMode").getAsString());
        assertTrue(server.getAsJsonObject("features").get("partyCreate").getAsBoolean());
        JsonObject client = read("novateams-client.json");
        assertEquals(0.3f, client.get("dotSize").getAsFloat());
        assertEquals("off", client.get("markerMode").getAsString());
        assertFalse(Files.exists(CONFIG.resolve("novateams.json")));
        assertTrue(Files.exists(CONFIG.resolve("novateams.json.bak")));
        assertTrue(Files.readString(CONFIG.resolve("novateams-server.README.txt")).contains("friendlyFireMode"));

        run("join Alice", "join Bob", "op Bob");
        // These replacements rely on the exact "key": value spacing of the written file, and they
        // silently do nothing if it differs.
        Files.writeString(CONFIG.resolve("novateams-server.json"), Files.readString(CONFIG.resolve("novateams-server.json"))
                .replace("\"friendlyFireReducedPercent\": 50", "\"friendlyFireReducedPercent\": 95")
                .replace("\"friendlyFireMode\": \"TOGGLE\"", "\"friendlyFireMode\": \"leader\""));
        // Alice is not an operator, so the command is unknown to her and the value stays at 50.
        assertTrue(run("Alice /novateams reload").contains("[Alice] Unknown or incomplete command"));
        assertEquals(50, NovaTeamsServerConfig.get().friendlyFireReducedPercent);
        assertTrue(run("Bob /novateams reload").contains("[Bob] Nova Teams settings reloaded."));
        // The 95 is clamped to 90, and the mode written as "leader" is not taken, so TOGGLE stays.
        assertEquals(90, NovaTeamsServerConfig.get().friendlyFireReducedPercent);
        // The client-side copy shows that a reload pushes the settings to connected players.
        assertEquals(90, ServerSettingsClientState.getFriendlyFireReducedPercent(), "sent to every player");
        assertEquals("TOGGLE", NovaTeamsServerConfig.get().friendlyFireMode);
        assertTrue(run("/novateams reload").contains("[console] Nova Teams settings reloaded."));
        // Dropping the comma after maxPartySize makes the JSON invalid, and the reload must leave
        // the broken text untouched.
        String broken = Files.readString(CONFIG.resolve("novateams-server.json")).replace("\"maxPartySize\": 5,", "\"maxPartySize\": 4");
        Files.writeString(CONFIG.resolve("novateams-server.json"), broken);
        run("/novateams reload");
        assertEquals(broken, Files.readString(CONFIG.resolve("novateams-server.json")), "a file with a syntax error is kept");
        run("stop");
    }
}
