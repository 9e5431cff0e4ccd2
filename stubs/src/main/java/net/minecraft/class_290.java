package net.minecraft;

/** Stand-in for Minecraft's VertexFormats. */
public final class class_290 {
    private class_290() {}

    /** Position and colour. */
    public static final class_293 field_1576 = new class_293();
}
