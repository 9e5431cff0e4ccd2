/*
 * Registers only these twelve effects, unlike Minecraft, which registers many more.
 */
package net.minecraft;

/** Stand-in for Minecraft's StatusEffects: the effects the mods name, registered in this order. */
public final class class_1294 {
    private class_1294() {}

    public static final class_6880<class_1291> field_5904 = register("speed");
    public static final class_6880<class_1291> field_5909 = register("slowness");
    public static final class_6880<class_1291> field_5910 = register("strength");
    public static final class_6880<class_1291> field_5924 = register("regeneration");
    public static final class_6880<class_1291> field_5907 = register("resistance");
    public static final class_6880<class_1291> field_5918 = register("fire_resistance");
    public static final class_6880<class_1291> field_5919 = register("blindness");
    public static final class_6880<class_1291> field_5903 = register("hunger");
    public static final class_6880<class_1291> field_5911 = register("weakness");
    public static final class_6880<class_1291> field_5899 = register("poison");
    public static final class_6880<class_1291> field_5920 = register("wither");
    public static final class_6880<class_1291> field_5898 = register("absorption");

    private static class_6880<class_1291> register(String name) {
        return class_7923.field_41174.register(name, new class_1291("effect.minecraft." + name));
    }
}
