package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's World: one dimension, its entities and its blocks (solid ground below y 64). */
public class class_1937 implements class_1922 {
    private static final class_2680 GROUND = new class_2680("stone");

    /** Whether this is the client's copy of a world. */
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final List<class_1297> entities = new ArrayList<>();
    protected final Map<class_2338, class_2680> blocks;
    protected final Map<class_2338, class_2586> blockEntities;

    protected class_1937(boolean isClient, class_5321<class_1937> key, Map<class_2338, class_2680> blocks,
                         Map<class_2338, class_2586> blockEntities) {
        this.field_9236 = isClient;
        this.key = key;
        this.blocks = blocks;
        this.blockEntities = blockEntities;
    }

    protected class_1937(boolean isClient, class_5321<class_1937> key) {
        this(isClient, key, new HashMap<>(), new HashMap<>());
    }

    public class_5321<class_1937> method_27983() { return key; }

    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) {
            if (entity.method_5628() == id) return entity;
        }
        return null;
    }

    public List<class_1297> entities() { return entities; }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, pos.y() < 64 ? GROUND : class_2680.AIR);
    }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    /** Places a block, with its block entity when it has one. */
    public void setBlock(class_2338 pos, class_2680 state, class_2586 blockEntity) {
        blocks.put(pos, state);
        if (blockEntity != null) blockEntities.put(pos, blockEntity);
        else blockEntities.remove(pos);
    }

    /** Casts a segment through the blocks: the first solid block it enters, or a miss at its end. */
    public class_3965 method_17742(class_3959 context) {
        class_243 start = context.start();
        class_243 step = context.end().method_1020(start);
        // Samples every 0.05 blocks instead of the game's exact block walk, so a thinner corner
        // can be missed.
        int steps = (int) Math.ceil(Math.sqrt(step.method_1026(step)) / 0.05);
        for (int i = 0; i <= steps; i++) {
            class_243 at = start.method_1019(step.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350);
            if (!method_8320(pos).method_26215()) return new class_3965(at, pos, false);
        }
        return new class_3965(context.end(), class_2338.method_49637(context.end().field_1352, context.end().field_1351, context.end().field_1350), true);
    }

    void add(class_1297 entity) { entities.add(entity); }

    void remove(class_1297 entity) { entities.remove(entity); }
}
