package net.minecraft;

import org.joml.Quaternionf;

/** Stand-in for Minecraft's Camera: at the local player's eyes, looking where the player looks. */
public class class_4184 {
    public class_243 method_19326() {
        class_746 player = class_310.method_1551().field_1724;
        return player == null ? new class_243(0, 0, 0) : player.method_5836(1.0f);
    }

    public Quaternionf method_23767() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return new Quaternionf();
        return new Quaternionf().rotationYXZ((float) (Math.PI - Math.toRadians(player.method_36454())),
                (float) Math.toRadians(-player.method_36455()), 0.0f);
    }
}
