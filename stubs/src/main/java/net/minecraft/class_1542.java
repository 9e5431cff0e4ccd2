package net.minecraft;

/** Stand-in for Minecraft's ItemEntity: an item lying on the ground. */
public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, class_1799 stack) {
        super(world, stack.method_7964().getString());
        this.stack = stack;
    }

    public class_1799 stack() { return stack; }

    @Override
    public float method_17682() { return 0.25f; }
}
