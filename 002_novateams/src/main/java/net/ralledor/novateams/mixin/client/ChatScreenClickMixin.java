/*
 * Injects at the start of method_25402 on the target screen and offers each click to
 * PartyHudRenderer.handleClick first; if that reports the click handled, the original method is
 * cancelled and returns true.
 */
package net.ralledor.novateams.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_408;
import net.ralledor.novateams.client.PartyHudRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts mouse clicks on the ChatScreen so the party HUD can handle them.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public abstract class ChatScreenClickMixin {
    /**
     * cancellable = true is required so that setReturnValue can cancel the target method and skip
     * its body.
     */
    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void novateams$onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // When handleClick returns false nothing is set, so the screen handles the click as usual.
        if (PartyHudRenderer.handleClick(mouseX, mouseY, button)) {
            cir.setReturnValue(true);
        }
    }
}
