package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's Registry: values in registration order, with raw ids and entries. */
public class class_2378<T> {
    private final class_2960 id;
    private final List<class_6880<T>> entries = new ArrayList<>();

    public class_2378(class_2960 id) {
        this.id = id;
    }

    /** Registers a value under its id and gives its entry. */
    public class_6880<T> register(String path, T value) {
        class_6880<T> entry = new class_6880<>(value, new class_5321<>(id, class_2960.method_60655("minecraft", path)));
        entries.add(entry);
        return entry;
    }

    public int method_10206(T value) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).comp_349() == value) return i;
        }
        return -1;
    }

    public T method_10200(int rawId) {
        return rawId >= 0 && rawId < entries.size() ? entries.get(rawId).comp_349() : null;
    }

    public class_6880<T> method_47983(T value) {
        int rawId = method_10206(value);
        if (rawId < 0) throw new IllegalStateException("Unregistered value " + value);
        return entries.get(rawId);
    }

    /** The entry with that id, or null. */
    public class_6880<T> get(class_2960 valueId) {
        for (class_6880<T> entry : entries) {
            if (entry.key().value().equals(valueId)) return entry;
        }
        return null;
    }
}
