package net.fabricmc.fabric.api.client.rendering.v1;

import org.joml.Matrix4f;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_9779;

/** Stand-in for Fabric API's WorldRenderContext: what a world render pass is drawn with. */
public record WorldRenderContext(class_4184 camera, class_4587 matrixStack, Matrix4f positionMatrix,
                                 Matrix4f projectionMatrix, class_9779 tickCounter) {}
