package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for LWJGL's GLFW keyboard state: the host has no window or keyboard, so the keys it
 * holds down are kept here.
 */
public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_KEY_G = 71;
    public static final int GLFW_KEY_H = 72;
    public static final int GLFW_KEY_O = 79;
    public static final int GLFW_KEY_P = 80;
    public static final int GLFW_KEY_LEFT_ALT = 342;
    public static final int GLFW_KEY_RIGHT_ALT = 346;

    private static final Set<Integer> HELD = new HashSet<>();

    private GLFW() {}

    public static int glfwGetKey(long window, int key) {
        // The window is ignored; keys come only from hold.
        return HELD.contains(key) ? GLFW_PRESS : GLFW_RELEASE;
    }

    /** The host holds a key down or lets it go. */
    public static void hold(int key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
    }
}
