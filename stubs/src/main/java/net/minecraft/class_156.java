package net.minecraft;

/** Stand-in for Minecraft's Util. */
public final class class_156 {
    private class_156() {}

    /** A translation key such as "dimension.minecraft.overworld". */
    public static String method_646(String type, class_2960 id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }
}
