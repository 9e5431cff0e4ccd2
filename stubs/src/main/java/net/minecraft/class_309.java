package net.minecraft;

/** Stand-in for Minecraft's Keyboard: keeps the clipboard. */
public class class_309 {
    private String clipboard = "";

    public void method_1455(String text) { clipboard = text; }

    public String clipboard() { return clipboard; }
}
