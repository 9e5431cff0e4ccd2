package net.minecraft;

/** Stand-in for Minecraft's PositionedSoundInstance. */
public record class_1109(class_3414 sound, float pitch) implements class_1113 {
    /** A UI sound at full volume. */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return new class_1109(sound.comp_349(), pitch);
    }
}
