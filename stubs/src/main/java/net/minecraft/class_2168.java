package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import standin.Readable;

/** Stand-in for Minecraft's ServerCommandSource: who runs a command (a player, or the console when null). */
public record class_2168(MinecraftServer server, class_3222 player) {
    public class_3222 method_44023() { return player; }

    public MinecraftServer method_9211() { return server; }

    /** The console has every permission level; a player has their operator level. */
    public boolean method_9259(int level) {
        return player == null || player.method_5687(level);
    }

    /** Tells the source that the command worked. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored; the game also tells other operators.
        sendMessage(feedback.get());
    }

    /** Tells the source what went wrong. */
    public void sendError(class_2561 message) {
        sendMessage(message);
    }

    private void sendMessage(class_2561 message) {
        if (player != null) player.method_43496(message);
        else server.log.println("[console] " + Readable.of(message));
    }
}
