package net.minecraft;

/** Stand-in for Minecraft's Inventory: slots of items. */
public interface class_1263 {}
