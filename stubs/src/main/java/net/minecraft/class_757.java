package net.minecraft;

/** Stand-in for Minecraft's GameRenderer: the camera and the shaders. */
public class class_757 {
    private final class_4184 camera = new class_4184();

    public static class_5944 method_34540() { return new class_5944(); }

    public class_4184 method_19418() { return camera; }
}
