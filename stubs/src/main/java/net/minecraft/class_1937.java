package net.minecraft;

/** Stand-in for Minecraft's World. */
public class class_1937 {
    /** Whether this is the client's copy of a world. */
    public final boolean field_9236;

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }
}
