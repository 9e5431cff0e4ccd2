/*
 * Holds only these few items, each added by register to one list in declaration order, and has no
 * air item; byId searches that list from the start.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's Items: the items the mods and the host use. */
public final class class_1802 {
    private static final List<class_1792> ALL = new ArrayList<>();

    private class_1802() {}

    public static final class_1792 field_8477 = register("diamond", "Diamond");
    public static final class_1792 field_8270 = register("grass_block", "Grass Block");
    public static final class_1792 field_8328 = register("netherrack", "Netherrack");
    public static final class_1792 field_20399 = register("end_stone", "End Stone");
    public static final class_1792 field_8674 = register("writable_book", "Book and Quill");
    public static final class_1792 field_8634 = register("ender_pearl", "Ender Pearl");
    public static final class_1792 field_8371 = register("iron_sword", "Iron Sword");
    public static final class_1792 field_8545 = register("shulker_box", "Shulker Box");
    public static final class_1792 field_8722 = register("white_shulker_box", "White Shulker Box");
    public static final class_1792 field_8380 = register("orange_shulker_box", "Orange Shulker Box");
    public static final class_1792 field_8050 = register("magenta_shulker_box", "Magenta Shulker Box");
    public static final class_1792 field_8829 = register("light_blue_shulker_box", "Light Blue Shulker Box");
    public static final class_1792 field_8271 = register("yellow_shulker_box", "Yellow Shulker Box");
    public static final class_1792 field_8548 = register("lime_shulker_box", "Lime Shulker Box");
    public static final class_1792 field_8520 = register("pink_shulker_box", "Pink Shulker Box");
    public static final class_1792 field_8627 = register("gray_shulker_box", "Gray Shulker Box");
    public static final class_1792 field_8451 = register("light_gray_shulker_box", "Light Gray Shulker Box");
    public static final class_1792 field_8213 = register("cyan_shulker_box", "Cyan Shulker Box");
    public static final class_1792 field_8816 = register("purple_shulker_box", "Purple Shulker Box");
    public static final class_1792 field_8350 = register("blue_shulker_box", "Blue Shulker Box");
    public static final class_1792 field_8584 = register("brown_shulker_box", "Brown Shulker Box");
    public static final class_1792 field_8461 = register("green_shulker_box", "Green Shulker Box");
    public static final class_1792 field_8676 = register("red_shulker_box", "Red Shulker Box");
    public static final class_1792 field_8268 = register("black_shulker_box", "Black Shulker Box");

    private static class_1792 register(String path, String name) {
        class_1792 item = new class_1792(class_2960.method_60655("minecraft", path), name);
        ALL.add(item);
        return item;
    }

    /** The item with that id, or null. */
    public static class_1792 byId(class_2960 id) {
        // An unknown id gives null here, while Minecraft's item registry gives air for an id it
        // lacks.
        return ALL.stream().filter(item -> item.id().equals(id)).findFirst().orElse(null);
    }
}
