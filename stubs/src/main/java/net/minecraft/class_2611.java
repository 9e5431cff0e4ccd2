package net.minecraft;

/** Stand-in for Minecraft's EnderChestBlockEntity. */
public class class_2611 extends class_2586 {}
