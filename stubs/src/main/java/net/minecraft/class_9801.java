package net.minecraft;

/** Stand-in for Minecraft's BuiltBuffer: the vertices a buffer took. */
public record class_9801(int vertexCount) {}
