package net.minecraft;

/** Stand-in for Minecraft's InputUtil. */
public final class class_3675 {
    private class_3675() {}

    /** Kinds of input. */
    public enum class_307 {
        field_1668 // keyboard key
    }
}
