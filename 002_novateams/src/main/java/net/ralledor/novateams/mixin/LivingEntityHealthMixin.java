package net.ralledor.novateams.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.ralledor.novateams.network.PartySyncHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Syncs party HUD whenever a player's health or absorption changes.
 *
 * Injects at TAIL of method_6033(float) and method_6073(float).
 * For a server player, each hook sends a member update to the party members.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityHealthMixin
{
    /**
     * TAIL runs after the new value is stored, so the update carries the changed health.
     */
    @Inject(method = "method_6033", at = @At("TAIL"))
    private void novateams$onSetHealth(float health, CallbackInfo ci)
    {
        // Every living entity passes through here; only server players are synced to parties.
        if ((Object) this instanceof class_3222 serverPlayer)
        {
            PartySyncHelper.sendMemberUpdate(serverPlayer.field_13995, serverPlayer);
        }
    }

    /**
     * Absorption is synced separately because it changes without a health setter call.
     */
    @Inject(method = "method_6073", at = @At("TAIL"))
    private void novateams$onSetAbsorption(float amount, CallbackInfo ci)
    {
        if ((Object) this instanceof class_3222 serverPlayer)
        {
            PartySyncHelper.sendMemberUpdate(serverPlayer.field_13995, serverPlayer);
        }
    }
}
