package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's LivingEntity. */
public class class_1309 extends class_1297 {
    public class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }
}
