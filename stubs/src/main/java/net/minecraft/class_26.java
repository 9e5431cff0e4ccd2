package net.minecraft;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for Minecraft's PersistentStateManager: saved data kept under {@code <world>/data/<name>.dat}.
 * The file holds the tag as JSON: numbers, strings, objects for compounds, arrays for lists and four
 * numbers for a UUID.
 */
public class class_26 {
    private static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() {};
    private final Path directory;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String name) {
        class_18 data = loaded.get(name);
        if (data == null) {
            Path file = directory.resolve(name + ".dat");
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonObject json = new Gson().fromJson(reader, JsonObject.class);
                    data = type.deserializer().apply((class_2487) read(json.get("data")), REGISTRIES);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                data = type.constructor().get();
            }
            loaded.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty saved data to its file, as the game does when it saves. */
    public void save() {
        for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            JsonObject json = new JsonObject();
            json.add("data", write(entry.getValue().method_75(new class_2487(), REGISTRIES)));
            try {
                Files.createDirectories(directory);
                try (Writer writer = Files.newBufferedWriter(directory.resolve(entry.getKey() + ".dat"))) {
                    new Gson().toJson(json, writer);
                }
            } catch (IOException e) {
                // A failed write throws here, while Minecraft logs the error and goes on saving.
                throw new UncheckedIOException(e);
            }
            entry.getValue().setDirty(false);
        }
    }

    private static JsonElement write(Object value) {
        if (value instanceof class_2487 compound) {
            JsonObject json = new JsonObject();
            compound.values.forEach((key, v) -> json.add(key, write(v)));
            return json;
        }
        JsonArray array = new JsonArray();
        if (value instanceof class_2499 list) {
            list.forEach(tag -> array.add(write(tag)));
            return array;
        }
        if (value instanceof int[] ints) {
            for (int i : ints) array.add(i);
            return array;
        }
        return value instanceof String s ? new JsonPrimitive(s) : new JsonPrimitive((Number) value);
    }

    private static Object read(JsonElement json) {
        if (json.isJsonObject()) {
            class_2487 compound = new class_2487();
            json.getAsJsonObject().entrySet().forEach(e -> compound.values.put(e.getKey(), read(e.getValue())));
            return compound;
        }
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.size() == 4 && array.get(0).isJsonPrimitive()) {
                int[] ints = new int[4];
                for (int i = 0; i < 4; i++) ints[i] = array.get(i).getAsInt();
                return ints;
            }
            class_2499 list = new class_2499();
            array.forEach(e -> list.add((class_2520) read(e)));
            return list;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        // Every number is read back as an int, so byte booleans, longs and doubles come back as
        // ints, while Minecraft's file keeps each tag's type.
        return primitive.isString() ? primitive.getAsString() : primitive.getAsInt();
    }
}
