package net.minecraft;

/** Stand-in for Minecraft's EnderDragonPart: a part of a bigger entity. */
public class class_1508 extends class_1297 {
    public final class_1297 field_7007;

    public class_1508(class_1297 owner) {
        super(owner.method_37908(), "part");
        this.field_7007 = owner;
    }
}
