package net.minecraft;

/** Stand-in for Minecraft's VoxelShape: a block's outline, a full cube or nothing. */
public record class_265(class_238 box) {
    public boolean method_1110() { return box == null; }

    public class_238 method_1107() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }
}
