package net.minecraft;

import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerPlayerEntity: a connected player on the server. */
public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); }

    /** Sends a chat message to this player. */
    public void method_43496(class_2561 message) {
        field_13995.deliver(this, message, false);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        field_13995.deliver(this, message, overlay);
    }

    @Override
    public boolean method_5687(int level) {
        return field_13995.getOpLevel(method_5667()) >= level;
    }

    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        // The flags are ignored, so every coordinate is absolute; the game adds flagged ones to
        // the current position.
        setPosition(world, x, y, z);
        setRotation(yaw, pitch);
        return true;
    }

    public void method_14228(int points) {
        field_7520 = 0;
        field_7510 = 0;
        field_7495 = 0;
        method_7255(points);
    }

    public void method_14252(int levels) {
        field_7520 = Math.max(0, levels);
    }

    @Override
    public void method_7255(int points) {
        super.method_7255(points);
    }

    /** Whether another player may hurt this one: the server has PvP on. */
    public boolean method_7256(class_1657 other) {
        return true;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (source.method_5529() instanceof class_1657 other && !method_7256(other)) return false;
        return super.method_5643(source, amount);
    }

    /** Dies: the death is told to everyone and the player stays dead at 0 health until they respawn. */
    @Override
    public void method_6078(class_1282 source) {
        for (class_3222 player : field_13995.method_3760().method_14571()) {
            player.method_43496(class_2561.method_43470(method_7334().getName() + " died"));
        }
    }
}
