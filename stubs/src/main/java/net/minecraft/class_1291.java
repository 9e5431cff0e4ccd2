package net.minecraft;

/** Stand-in for Minecraft's StatusEffect: a kind of effect, named by its translation key. */
public class class_1291 {
    private final String translationKey;

    public class_1291(String translationKey) {
        this.translationKey = translationKey;
    }

    public String method_5567() { return translationKey; }
}
