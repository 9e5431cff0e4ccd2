package net.minecraft;

/** Stand-in for Minecraft's BlockEntity: data kept at a block. */
public class class_2586 {}
