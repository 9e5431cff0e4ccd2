package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's SoundManager: keeps the sounds played, as there is no speaker. */
public class class_1144 {
    private final List<class_3414> played = new ArrayList<>();

    public void method_4873(class_1113 sound) { played.add(sound.sound()); }

    public List<class_3414> played() { return played; }
}
