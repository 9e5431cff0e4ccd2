package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Stand-in for Fabric Loader's mod discovery: every fabric.mod.json on the class path. */
public final class Mods {
    /** The other mods that stand-ins in stubs/ play: installed beside the project's mods. */
    private static final List<String> STAND_IN_MODS = List.of("voicechat", "journeymap", "modmenu");
    private static List<JsonObject> mods;

    private Mods() {}

    public static synchronized List<JsonObject> all() {
        if (mods == null) {
            List<JsonObject> found = new ArrayList<>();
            for (String id : STAND_IN_MODS) {
                JsonObject mod = new JsonObject();
                mod.addProperty("id", id);
                found.add(mod);
            }
            try {
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                    try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        found.add(JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // a mod starts after the mods it depends on, as the loader orders them
            mods = new ArrayList<>();
            while (!found.isEmpty()) {
                JsonObject next = found.stream()
                        .filter(mod -> found.stream().noneMatch(other -> dependsOn(mod, other)))
                        .findFirst().orElse(found.get(0));
                found.remove(next);
                mods.add(next);
            }
        }
        return mods;
    }

    /**
     * Only dependency ids are compared, never versions, and a dependency that no mod provides is
     * skipped; Fabric Loader instead refuses to start when a required dependency is missing or
     * mismatched.
     */
    private static boolean dependsOn(JsonObject mod, JsonObject other) {
        return mod.has("depends") && mod.getAsJsonObject("depends").has(other.get("id").getAsString());
    }

    public static boolean isLoaded(String id) {
        return all().stream().anyMatch(mod -> mod.get("id").getAsString().equals(id));
    }
}
