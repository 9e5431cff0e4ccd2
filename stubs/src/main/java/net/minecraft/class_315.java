package net.minecraft;

/** Stand-in for Minecraft's GameOptions. */
public class class_315 {
    /** HUD hidden (F1). */
    public boolean field_1842;
    private final class_7172<Integer> fov = new class_7172<>(70);

    public class_7172<Integer> method_41808() { return fov; }
}
