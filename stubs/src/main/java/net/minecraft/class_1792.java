package net.minecraft;

/** Stand-in for Minecraft's Item: an id and its English name. */
public record class_1792(class_2960 id, String name) {}
