package net.minecraft;

/** Stand-in for Minecraft's BlockState: a named block, air or a full cube. */
public record class_2680(String name) {
    public static final class_2680 AIR = new class_2680("air");

    public boolean method_26215() { return this == AIR; }

    public class_265 method_26218(class_1922 world, class_2338 pos) {
        // Every block but air gives a full cube here, unlike the game.
        return new class_265(method_26215() ? null : new class_238(0, 0, 0, 1, 1, 1));
    }
}
