package net.minecraft;

/** Stand-in for Minecraft's Style: colour, bold, click and hover events; each change makes a new style. */
public record class_2583(class_124 color, Boolean bold, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);

    public class_2583 method_10977(class_124 color) { return new class_2583(color, bold, clickEvent, hoverEvent); }

    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold, clickEvent, hoverEvent); }

    public class_2583 method_10958(class_2558 click) { return new class_2583(color, bold, click, hoverEvent); }

    public class_2583 method_10949(class_2568 hover) { return new class_2583(color, bold, clickEvent, hover); }
}
