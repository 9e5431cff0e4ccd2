package net.minecraft;

/** Stand-in for Minecraft's HitResult: where a raycast stopped. */
public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_17784() { return pos; }

    public abstract class_240 method_17783();

    /** What a raycast hit. */
    public enum class_240 {
        field_1333, // miss
        field_1332, // block
        field_1331  // entity
    }
}
