package net.minecraft;

import com.mojang.authlib.GameProfile;

import standin.Readable;

/** Stand-in for Minecraft's ClientPlayerEntity: the local player. */
public class class_746 extends class_742 {
    public class_746(class_1937 world, GameProfile profile) {
        super(world, profile);
    }

    /** Plays a sound at the player, heard by this client only. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        // Volume is ignored here, unlike Minecraft.
        class_310.method_1551().method_1483().method_4873(new class_1109(sound, pitch));
    }

    /** Shows a message in the chat, or above the hotbar when overlay is set. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        class_310.method_1551().log.println("[" + method_7334().getName() + (overlay ? ", action bar] " : "] ") + Readable.of(message));
    }
}
