package net.minecraft;

/** Stand-in for Minecraft's Formatting: the chat colours the mods use. */
public enum class_124 {
    field_1060(0x55FF55), // green
    field_1061(0xFF5555), // red
    field_1075(0x55FFFF); // aqua

    public final int rgb;

    class_124(int rgb) { this.rgb = rgb; }
}
