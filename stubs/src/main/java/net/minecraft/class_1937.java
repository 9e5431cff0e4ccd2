package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's World: one dimension and the entities in it. */
public class class_1937 {
    /** Whether this is the client's copy of a world. */
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final List<class_1297> entities = new ArrayList<>();

    protected class_1937(boolean isClient, class_5321<class_1937> key) {
        this.field_9236 = isClient;
        this.key = key;
    }

    public class_5321<class_1937> method_27983() { return key; }

    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) {
            if (entity.method_5628() == id) return entity;
        }
        return null;
    }

    public List<class_1297> entities() { return entities; }

    void add(class_1297 entity) { entities.add(entity); }

    void remove(class_1297 entity) { entities.remove(entity); }
}
