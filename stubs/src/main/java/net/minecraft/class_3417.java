package net.minecraft;

/** Stand-in for Minecraft's SoundEvents: the sounds the mods play. */
public final class class_3417 {
    private class_3417() {}

    public static final class_6880<class_3414> field_15015 = sound("ui.button.click");
    public static final class_6880<class_3414> field_14622 = sound("block.note_block.pling");

    private static class_6880<class_3414> sound(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return new class_6880<>(new class_3414(id), new class_5321<>(class_2960.method_60655("minecraft", "sound_event"), id));
    }
}
