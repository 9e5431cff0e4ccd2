package net.minecraft;

/** Stand-in for Minecraft's SoundInstance: a sound to play. */
public interface class_1113 {
    class_3414 sound();
}
