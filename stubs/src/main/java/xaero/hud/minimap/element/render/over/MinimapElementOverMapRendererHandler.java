package xaero.hud.minimap.element.render.over;

import net.minecraft.class_4587;

/** Stand-in for Xaero's over-map element renderer, so the mixins and the ping renderer compile. */
public class MinimapElementOverMapRendererHandler {
    /** Moves the pose to where a world offset lies on the minimap. */
    public static double[] translatePosition(class_4587 pose, int width, int height, int halfViewW, int halfViewH,
                                             double ps, double pc, double offX, double offZ, double zoom,
                                             boolean circle, double[] partialTranslate) {
        double x = (offX * pc - offZ * ps) * zoom;
        double y = (offX * ps + offZ * pc) * zoom;
        pose.method_22904(x, y, 0);
        return new double[] {x, y};
    }
}
