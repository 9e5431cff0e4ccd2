package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's AbstractClientPlayerEntity: a player as the client sees it. */
public class class_742 extends class_1657 {
    public class_742(class_1937 world, GameProfile profile) {
        super(world, profile);
    }
}
