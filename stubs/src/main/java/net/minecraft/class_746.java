package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's ClientPlayerEntity: the local player. */
public class class_746 extends class_742 {
    public class_746(class_1937 world, GameProfile profile) {
        super(world, profile);
    }
}
