package net.minecraft;

/** Stand-in for Minecraft's HoverEvent: what hovering a chat text shows. */
public record class_2568(class_5247<?> action, Object value) {
    /** What a hover shows. */
    public static final class class_5247<T> {
        public static final class_5247<class_2561> field_24342 = new class_5247<>();
        public static final class_5247<class_5249> field_24343 = new class_5247<>();
    }

    /** The item a hover shows. */
    public record class_5249(class_1799 stack) {}
}
