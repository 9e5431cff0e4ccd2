package xaero.hud.minimap.element.render;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;

/** Stand-in for Xaero's minimap render info: where the map is centred and which dimension it shows. */
public class MinimapElementRenderInfo {
    public class_243 renderPos;
    public class_5321<class_1937> mapDimension;
}
