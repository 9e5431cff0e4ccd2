package net.minecraft;

/** Stand-in for Minecraft's NbtElement: a tag. */
public interface class_2520 {}
