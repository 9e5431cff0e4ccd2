package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerWorld: one dimension of the server. */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_5321<class_1937> key;

    public class_3218(MinecraftServer server, String dimension) {
        super(false);
        this.server = server;
        this.key = class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", dimension));
    }

    public class_5321<class_1937> method_27983() { return key; }

    public MinecraftServer getServer() { return server; }
}
