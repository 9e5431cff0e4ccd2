package net.minecraft;

/** Stand-in for Minecraft's DamageSource: the entity that dealt the damage and the one that caused it. */
public record class_1282(class_1297 direct, class_1297 attacker) {
    public class_1297 method_5526() { return direct; }

    public class_1297 method_5529() { return attacker; }
}
