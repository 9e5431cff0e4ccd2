package net.minecraft;

/** Stand-in for Minecraft's SaveProperties: the world's settings. */
public class class_5219 {
    private final class_1940 levelInfo = new class_1940();

    public class_1940 method_27433() { return levelInfo; }
}
