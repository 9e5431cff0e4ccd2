package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5219;
import net.minecraft.class_5321;
import standin.Readable;

/**
 * Stand-in for Minecraft's integrated server: the players, the three worlds saved under one
 * directory, operators, the world's settings and the tick counter. Messages to players are printed.
 */
public class MinecraftServer implements Executor {
    private final class_3324 playerList = new class_3324();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();
    private final class_5219 saveProperties = new class_5219();
    private int ticks;
    /** Where messages to players are printed. */
    public PrintStream log = System.out;

    public MinecraftServer(Path worldDirectory) {
        for (String dimension : new String[] {"overworld", "the_nether", "the_end"}) {
            // Minecraft uses DIM-1 and DIM1 for these folders.
            Path data = dimension.equals("overworld") ? worldDirectory.resolve("data") : worldDirectory.resolve(dimension).resolve("data");
            class_3218 world = new class_3218(dimension, data);
            worlds.put(world.method_27983(), world);
        }
    }

    public class_3324 method_3760() { return playerList; }

    public int method_3780() { return ticks; }

    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }

    /**
     * The first world added, which is the overworld only while it comes first in the constructor's
     * list.
     */
    public class_3218 method_30002() { return worlds.values().iterator().next(); }

    public class_5219 method_27728() { return saveProperties; }

    public int getOpLevel(UUID player) { return opLevels.getOrDefault(player, 0); }

    public void setOpLevel(UUID player, int level) { opLevels.put(player, level); }

    /** Advances the tick counter. */
    public void tick() { ticks++; }

    /** Writes every world's saved data. */
    public void save() {
        for (class_3218 world : worlds.values()) world.method_17983().save();
    }

    /** Shows a message to a player, in chat or above the hotbar. */
    public void deliver(class_3222 player, class_2561 message, boolean overlay) {
        log.println("[" + player.method_7334().getName() + (overlay ? ", action bar] " : "] ") + Readable.of(message));
    }

    /** Runs a task on the server thread; the host has one thread, so at once. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
