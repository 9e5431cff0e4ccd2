package net.minecraft;

/** Stand-in for Minecraft's Registries: the registries the mods read. */
public final class class_7923 {
    private class_7923() {}

    public static final class_2378<class_1291> field_41174 =
            new class_2378<>(class_2960.method_60655("minecraft", "mob_effect"));

    static {
        // the game registers its effects when it starts
        Object effects = class_1294.field_5898;
    }
}
