package net.minecraft;

/** Stand-in for Minecraft's VertexFormat. */
public class class_293 {
    /** Stand-in for the draw modes. */
    public enum class_5596 {
        field_27380, // triangle strip
        field_27381, // triangle fan
        field_27382  // quads
    }
}
