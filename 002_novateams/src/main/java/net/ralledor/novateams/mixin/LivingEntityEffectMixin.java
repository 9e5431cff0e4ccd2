/*
 * Three injections at the tail of status-effect methods on class_1309 share one helper, so every
 * living entity runs these hooks, but only a class_3222 instance triggers
 * PartySyncHelper.sendMemberUpdate, passing its own server reference. No state is kept between
 * calls.
 */
package net.ralledor.novateams.mixin;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.ralledor.novateams.network.PartySyncHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks into status-effect additions, removals and updates on {@link class_1309}
 * and pushes a member update to the party when the target is a
 * {@link class_3222}.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityEffectMixin {

    /**
     * Runs at TAIL, so a path that returns before the method's end does not push an update.
     */
    @Inject(
            method = "method_6020",
            at = @At("TAIL"))
    private void novateams$onEffectAdded(class_1293 effectInstance, class_1297 source, CallbackInfo ci) {
        pushIfServerPlayer();
    }

    @Inject(
            method = "method_6129",
            at = @At("TAIL"))
    private void novateams$onEffectRemoved(class_1293 effectInstance, CallbackInfo ci) {
        pushIfServerPlayer();
    }

    @Inject(
            method = "method_6009",
            at = @At("TAIL"))
    private void novateams$onEffectUpdated(class_1293 effectInstance, boolean fireEvent, class_1297 source, CallbackInfo ci) {
        pushIfServerPlayer();
    }

    /**
     * The cast through Object is needed because the mixin class is not a subtype of class_3222 at
     * compile time.
     */
    private void pushIfServerPlayer() {
        if ((Object) this instanceof class_3222 serverPlayer) {
            PartySyncHelper.sendMemberUpdate(serverPlayer.field_13995, serverPlayer, true);
        }
    }
}
