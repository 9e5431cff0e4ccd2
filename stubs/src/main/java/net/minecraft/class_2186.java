package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for Minecraft's EntityArgumentType: a player named in the command line. */
public final class class_2186 {
    private class_2186() {}

    /** The argument keeps the name; the player is looked up when the command runs. */
    public static ArgumentType<String> method_9305() {
        // Only a plain name; selectors such as @p are not parsed, unlike the game.
        return word -> word;
    }

    /** The online player of that name; fails when none is online. */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        for (class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
            if (player.method_7334().getName().equals(playerName)) return player;
        }
        throw new CommandSyntaxException("No player was found");
    }
}
