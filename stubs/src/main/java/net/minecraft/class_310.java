package net.minecraft;

import java.util.concurrent.Executor;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's MinecraftClient: the local player, the open screen and the client's parts. */
public class class_310 implements Executor {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();
    /** The integrated server the client plays on. */
    public MinecraftServer server;

    public static class_310 method_1551() { return INSTANCE; }

    public MinecraftServer method_1576() { return server; }

    public class_1041 method_22683() { return window; }

    /** Opens a screen, or closes the open one with null. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** Runs a task on the client thread; the host has one thread, so at once. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
