package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

/** Stand-in for Minecraft's ProjectileUtil. */
public final class class_1675 {
    private class_1675() {}

    /** The nearest entity in the box whose outline the segment crosses, within the squared distance. */
    public static class_3966 method_18075(class_1297 source, class_243 start, class_243 end, class_238 box,
                                           Predicate<class_1297> predicate, double maxDistanceSq) {
        class_3966 best = null;
        double bestSq = maxDistanceSq;
        for (class_1297 entity : source.method_37908().entities()) {
            if (!predicate.test(entity) || !entity.method_5829().intersects(box)) continue;
            // Every entity's box grows by a fixed 0.3 here, while Minecraft grows each box by that
            // entity's own targeting margin.
            Optional<class_243> hit = entity.method_5829().method_1014(0.3).method_992(start, end);
            if (hit.isEmpty()) continue;
            double sq = start.method_1025(hit.get());
            if (sq < bestSq) {
                best = new class_3966(entity, hit.get());
                bestSq = sq;
            }
        }
        return best;
    }
}
