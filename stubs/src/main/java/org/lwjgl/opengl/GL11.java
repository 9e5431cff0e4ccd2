package org.lwjgl.opengl;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for LWJGL's OpenGL state queries: the host has no GPU, so the state RenderSystem sets is kept here. */
public final class GL11 {
    public static final int GL_CULL_FACE = 0x0B44;
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final int GL_DEPTH_WRITEMASK = 0x0B72;
    public static final int GL_BLEND = 0x0BE2;

    /**
     * Depth test and culling start on; OpenGL starts them off.
     */
    private static final Set<Integer> ENABLED = new HashSet<>(Set.of(GL_DEPTH_TEST, GL_CULL_FACE, GL_DEPTH_WRITEMASK));

    private GL11() {}

    public static boolean glIsEnabled(int capability) { return ENABLED.contains(capability); }

    public static boolean glGetBoolean(int name) { return ENABLED.contains(name); }

    /** RenderSystem turns a capability on or off. */
    public static void set(int capability, boolean enabled) {
        if (enabled) ENABLED.add(capability);
        else ENABLED.remove(capability);
    }
}
