package me.lucko.fabric.api.permissions.v0;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1297;

/** Stand-in for fabric-permissions-api with no permissions mod installed: every check answers its default. */
public final class Permissions {
    private Permissions() {}

    public static boolean check(class_1297 entity, String permission, boolean defaultValue) {
        return defaultValue;
    }

    public static CompletableFuture<Boolean> check(UUID player, String permission) {
        return CompletableFuture.completedFuture(false);
    }
}
