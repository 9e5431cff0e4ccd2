package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's PlayerListEntry: a player on the tab list. */
public record class_640(GameProfile profile) {
    public GameProfile method_2966() { return profile; }

    public class_8685 method_52810() {
        // Always Steve's skin here; Minecraft looks up the profile's skin.
        return new class_8685(class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"));
    }
}
