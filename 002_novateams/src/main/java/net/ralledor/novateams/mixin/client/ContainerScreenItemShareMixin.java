/*
 * Intercepts mouse clicks on container screens at their head. A middle click with either Alt key
 * held, over a non-empty hovered slot while the client is in a party, sends the stack to the
 * server as an ItemShareC2SPayload and reports the click as handled. Any failed check returns
 * without touching the callback, leaving vanilla handling intact.
 */
package net.ralledor.novateams.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.ralledor.novateams.client.PartyClientState;
import net.ralledor.novateams.network.ItemShareC2SPayload;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Alt+middle-click on a slot to share the hovered stack with the party.
 * <p>
 * Listens at the screen level so the Alt modifier check happens before other
 * middle-click handlers see the event.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class ContainerScreenItemShareMixin {

    @Shadow protected class_1735 field_2787;

    @Inject(
            method = "method_25402",
            at = @At("HEAD"),
            cancellable = true)
    private void novateams$altMiddleClickShare(double mouseX, double mouseY, int button,
                                          CallbackInfoReturnable<Boolean> cir) {
        // Button 2 is GLFW's middle mouse button; other buttons exit immediately.
        if (button != 2) return;

        class_310 mc = class_310.method_1551();
        long window = mc.method_22683().method_4490();
        // The Alt state is polled directly from the window rather than passed in, and both the
        // left and right keys are checked.
        boolean altHeld = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
        if (!altHeld) return;

        if (!PartyClientState.isInParty()) return;
        if (field_2787 == null || !field_2787.method_7681()) return;

        class_1799 stack = field_2787.method_7677();
        if (stack.method_7960()) return;

        // If the channel cannot be sent on, nothing is sent, but the click is still consumed
        // below.
        if (ClientPlayNetworking.canSend(ItemShareC2SPayload.TYPE)) {
            ClientPlayNetworking.send(new ItemShareC2SPayload(stack.method_7972()));
        }
        cir.setReturnValue(true);
    }
}
