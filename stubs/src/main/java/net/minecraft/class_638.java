package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for Minecraft's ClientWorld: the client's copy of the world the local player is in. */
public class class_638 extends class_1937 {
    /** The client's copy of a server world: the same blocks, its own entities. */
    public class_638(class_1937 server) {
        super(true, server.method_27983(), server.blocks, server.blockEntities);
    }

    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 entity : entities()) {
            if (entity instanceof class_742 player) players.add(player);
        }
        return players;
    }

    public class_1657 method_18470(UUID uuid) {
        for (class_742 player : method_18456()) {
            if (player.method_5667().equals(uuid)) return player;
        }
        return null;
    }
}
