package net.ralledor.novateams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import standin.Host;

/** Starts the host on a new game directory and reads back what it printed. */
abstract class HostTest {
    /**
     * Collects everything the host prints. read counts the characters already handed out by run.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private int read;
    protected Host host;

    /** Empties the game directory: each test class runs in a new JVM and calls it before the mods start. */
    @BeforeAll
    static void newGame() throws IOException {
        delete(FabricLoader.getInstance().getGameDir());
        Files.createDirectories(FabricLoader.getInstance().getConfigDir());
    }

    /** Removes the saved world, so the next start begins a new one. */
    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes files before their directories. File.delete fails on a
            // non-empty directory, and its result is ignored.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** Changes one setting of novateams-server.json ("friendlyFireMode", "features.teleport", ...) and reloads it. */
    protected void setting(String path, Object value) throws IOException {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("novateams-server.json");
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Only one level of nesting: "features.teleport" gives parent "features" and key
        // "teleport". Without a dot, indexOf is -1, so substring(0) makes the whole path the key.
        JsonObject parent = path.contains(".") ? json.getAsJsonObject(path.substring(0, path.indexOf('.'))) : json;
        String key = path.substring(path.indexOf('.') + 1);
        // Null writes a JSON null. Any value that is not Boolean, Number or String throws
        // ClassCastException.
        if (value == null) parent.add(key, com.google.gson.JsonNull.INSTANCE);
        else if (value instanceof Boolean b) parent.addProperty(key, b);
        else if (value instanceof Number n) parent.addProperty(key, n);
        else parent.addProperty(key, (String) value);
        // Gson writes compact JSON, so text replacements that expect spaces, as in ConfigTest, no
        // longer match after this.
        Files.writeString(file, json.toString());
        // Goes through run, so the reload's output is consumed and not returned by the next call.
        run("/novateams reload");
    }

    protected UUID uuid(String name) {
        return host.player(name).method_5667();
    }

    /** Starts on a new world and runs the lines. */
    protected void startNewWorld(String... lines) throws IOException {
        delete(FabricLoader.getInstance().getGameDir().resolve("world"));
        start();
        run(lines);
    }

    protected void start() {
        // printed and read are kept, so output continues across restarts and run never repeats
        // earlier text.
        host = Host.start(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Runs the lines and gives what they printed. */
    protected String run(String... lines) {
        for (String line : lines) host.run(line);
        String all = printed.toString(StandardCharsets.UTF_8);
        // Decodes everything printed and returns only the part since the previous call.
        String out = all.substring(read);
        read = all.length();
        return out;
    }
}
