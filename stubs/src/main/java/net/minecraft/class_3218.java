package net.minecraft;

import java.nio.file.Path;

/** Stand-in for Minecraft's ServerWorld: one dimension of the server, with its saved data. */
public class class_3218 extends class_1937 {
    private final class_26 persistentStates;

    public class_3218(String dimension, Path dataDirectory) {
        super(false, class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", dimension)));
        this.persistentStates = new class_26(dataDirectory);
    }

    public class_26 method_17983() { return persistentStates; }
}
