package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess: the registries commands are built with. */
public interface class_7157 {}
