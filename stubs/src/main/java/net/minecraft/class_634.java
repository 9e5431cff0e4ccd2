package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ClientPlayNetworkHandler: the connection, with the server's tab list. */
public class class_634 {
    private final class_310 client;

    public class_634(class_310 client) {
        this.client = client;
    }

    /**
     * Rebuilt on each call from the integrated server's players; empty with no server.
     */
    public Collection<class_640> method_2880() {
        List<class_640> entries = new ArrayList<>();
        MinecraftServer server = client.method_1576();
        if (server != null) {
            for (class_3222 player : server.method_3760().method_14571()) entries.add(new class_640(player.method_7334()));
        }
        return entries;
    }

    public class_640 method_2871(UUID uuid) {
        for (class_640 entry : method_2880()) {
            if (entry.profile().getId().equals(uuid)) return entry;
        }
        return null;
    }
}
