package standin;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Stand-in for the game's language: the en_us keys of every mod on the class path. */
public final class Lang {
    private static Map<String, String> keys;

    private Lang() {}

    /** The English text of a key, or the key itself when no mod has it. */
    public static synchronized String get(String key) {
        if (keys == null) {
            keys = new HashMap<>();
            for (JsonObject mod : Mods.all()) {
                // Only en_us is read here, whereas the game loads the language the player picked
                // on top of en_us.
                URL file = Lang.class.getClassLoader().getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
                if (file == null) continue;
                try (var reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        keys.put(e.getKey(), e.getValue().getAsString());
                    }
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
        return keys.getOrDefault(key, key);
    }
}
