package net.minecraft;

/** Stand-in for Minecraft's SimpleOption: an option's value. */
public record class_7172<T>(T value) {
    public T method_41753() { return value; }
}
