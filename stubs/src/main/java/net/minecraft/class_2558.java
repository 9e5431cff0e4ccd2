package net.minecraft;

/** Stand-in for Minecraft's ClickEvent: what clicking a chat text does. */
public record class_2558(class_2559 action, String value) {
    public enum class_2559 {
        /** Runs the value as a command. */
        field_11750
    }
}
