package net.ralledor.novateams.mixin;

import net.minecraft.class_3222;
import net.ralledor.novateams.network.PartySyncHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Syncs party HUD whenever a player's XP/level changes.
 *
 * Injects at TAIL of the set-points, set-level and give-points XP methods.
 * Each hook sends a member update to the player's party members.
 */
@Mixin(class_3222.class)
public abstract class ServerPlayerXpMixin
{
    /**
     * All three hooks run at TAIL so the HUD gets the already updated XP values.
     */
    @Inject(method = "method_14228", at = @At("TAIL"))
    private void novateams$onSetXp(int points, CallbackInfo ci)
    {
        class_3222 self = (class_3222)(Object)this;
        PartySyncHelper.sendMemberUpdate(self.field_13995, self);
    }

    @Inject(method = "method_14252", at = @At("TAIL"))
    private void novateams$onSetLevel(int levels, CallbackInfo ci)
    {
        class_3222 self = (class_3222)(Object)this;
        PartySyncHelper.sendMemberUpdate(self.field_13995, self);
    }

    /**
     * Also fires for each share handed out by the party XP split, so every receiving member's HUD
     * is refreshed.
     */
    @Inject(method = "method_7255", at = @At("TAIL"))
    private void novateams$onGiveXp(int points, CallbackInfo ci)
    {
        class_3222 self = (class_3222)(Object)this;
        PartySyncHelper.sendMemberUpdate(self.field_13995, self);
    }
}
