package net.minecraft;

/** Stand-in for Minecraft's Slot: one slot of a container screen, at its place on the panel. */
public class class_1735 {
    private final class_1799 stack;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1799 stack, int x, int y) {
        this.stack = stack;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public boolean method_7681() { return !stack.method_7960(); }

    public class_1799 method_7677() { return stack; }
}
