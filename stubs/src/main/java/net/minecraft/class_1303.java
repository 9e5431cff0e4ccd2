package net.minecraft;

/** Stand-in for Minecraft's ExperienceOrbEntity: an amount of XP that players pick up. */
public class class_1303 extends class_1297 {
    private int field_6159;
    private int field_27009 = 1;

    public class_1303(class_1937 world, double x, double y, double z, int amount) {
        super(world, "Experience Orb");
        setPosition(null, x, y, z);
        this.field_6159 = amount;
    }

    /** A player touches the orb and, when able to pick up XP, takes it. */
    public void method_5694(class_1657 player) {
        // No mending repair happens in this stub; the game spends the orb on damaged mending gear
        // first.
        if (player.field_7504 != 0) return;
        player.field_7504 = 2;
        player.method_6103(this, 1);
        player.method_7255(field_6159);
        if (--field_27009 <= 0) method_31472();
    }
}
