package net.minecraft;

/** Stand-in for Minecraft's RaycastContext: a segment to cast through the blocks. */
public record class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_1297 entity) {
    /** Which block shape stops the ray. */
    public enum class_3960 {
        field_17559 // outline
    }

    /** Which fluids stop the ray. */
    public enum class_242 {
        field_1348 // none
    }
}
