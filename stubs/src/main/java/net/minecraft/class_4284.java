package net.minecraft;

/** Stand-in for Minecraft's DataFixTypes: which data fixer saved data goes through. */
public enum class_4284 {
    /** Saved data of a level. */
    field_19212
}
