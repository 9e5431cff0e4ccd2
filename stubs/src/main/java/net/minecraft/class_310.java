package net.minecraft;

import java.io.PrintStream;
import java.util.concurrent.Executor;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's MinecraftClient: the local player and world, the open screen and the client's parts. */
public class class_310 implements Executor {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    public final class_309 field_1774 = new class_309();
    public final class_312 field_1729 = new class_312();
    private final class_1041 window = new class_1041();
    private final class_1144 soundManager = new class_1144();
    private final class_634 networkHandler = new class_634(this);
    /** The integrated server the client plays on. */
    public MinecraftServer server;
    /** Where the chat and the action bar of the local player are printed. */
    public PrintStream log = System.out;

    public static class_310 method_1551() { return INSTANCE; }

    public MinecraftServer method_1576() { return server; }

    public class_1041 method_22683() { return window; }

    public class_1144 method_1483() { return soundManager; }

    /** The connection, while in a world. */
    public class_634 method_1562() { return field_1724 == null ? null : networkHandler; }

    /** Opens a screen, or closes the open one with null. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // Null always just closes the screen here; the game opens the title screen without a
        // world, or the death screen for a dead player.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** Runs a task on the client thread; the host has one thread, so at once. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
