package eu.pb4.placeholders.api;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Text Placeholder API's PlaceholderContext: the server and the player a text is shown to. */
public record PlaceholderContext(MinecraftServer server, class_3222 player) {}
