package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

/** Stand-in for Minecraft's integrated server: the players, the three worlds and the tick counter. */
public class MinecraftServer implements Executor {
    private final class_3324 playerList = new class_3324();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private int ticks;

    public MinecraftServer() {
        for (String dimension : new String[] {"overworld", "the_nether", "the_end"}) {
            class_3218 world = new class_3218(this, dimension);
            worlds.put(world.method_27983(), world);
        }
    }

    public class_3324 method_3760() { return playerList; }

    public int method_3780() { return ticks; }

    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }

    public class_3218 method_30002() { return worlds.values().iterator().next(); }

    /** Advances the tick counter. */
    public void tick() { ticks++; }

    /** Runs a task on the server thread; the host has one thread, so at once. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
