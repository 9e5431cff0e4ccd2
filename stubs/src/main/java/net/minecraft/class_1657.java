package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's PlayerEntity: a living entity with a profile, experience and attacks. */
public class class_1657 extends class_1309 {
    /** Ticks until the player can pick up XP again. */
    public int field_7504;
    /** Experience level, progress into it and total points. */
    public int field_7520;
    public float field_7510;
    public int field_7495;
    private final GameProfile profile;

    public class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.getId(), profile.getName());
        this.profile = profile;
    }

    public GameProfile method_7334() { return profile; }

    @Override
    public void tick() {
        super.tick();
        if (field_7504 > 0) field_7504--;
    }

    /** Shows a message in chat, or above the hotbar when overlay is set. */
    public void method_7353(class_2561 message, boolean overlay) {}

    /** Adds XP points, raising the level as the game's level curve says. */
    public void method_7255(int points) {
        field_7495 += points;
        float progress = field_7510 + (float) points / nextLevelXp();
        while (progress >= 1.0f) {
            progress = (progress - 1.0f) * nextLevelXp();
            field_7520++;
            progress /= nextLevelXp();
        }
        // Progress stops at zero here, whereas the game takes levels away for negative points.
        field_7510 = Math.max(0.0f, progress);
    }

    /** Points the current level needs, as in the game. */
    protected int nextLevelXp() {
        if (field_7520 >= 30) return 112 + (field_7520 - 30) * 9;
        return field_7520 >= 15 ? 37 + (field_7520 - 15) * 5 : 7 + field_7520 * 2;
    }

    /** Attacks an entity with a 4-damage hit. */
    public void method_7324(class_1297 target) {
        if (target instanceof class_1309 living) living.method_5643(new class_1282(this, this), 4.0f);
    }
}
