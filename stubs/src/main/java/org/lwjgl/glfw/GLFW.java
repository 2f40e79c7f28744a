// Stand-in for LWJGL's org.lwjgl.glfw.GLFW: the members the mod calls, and the keyboard and mouse state the host presses and releases (PRESSED_KEYS, PRESSED_MOUSE_BUTTONS), which they answer from.
package org.lwjgl.glfw;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GLFW {
    public static final int GLFW_RELEASE = 0, GLFW_PRESS = 1;
    public static final int GLFW_KEY_SPACE = 32, GLFW_KEY_A = 65, GLFW_KEY_C = 67, GLFW_KEY_D = 68, GLFW_KEY_E = 69, GLFW_KEY_F = 70,
            GLFW_KEY_Q = 81, GLFW_KEY_S = 83, GLFW_KEY_W = 87, GLFW_KEY_ESCAPE = 256, GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0, GLFW_MOUSE_BUTTON_RIGHT = 1, GLFW_MOUSE_BUTTON_MIDDLE = 2;
    public static final Set<Integer> PRESSED_KEYS = ConcurrentHashMap.newKeySet();
    public static final Set<Integer> PRESSED_MOUSE_BUTTONS = ConcurrentHashMap.newKeySet();
    /**
     * The window is ignored and PRESSED_KEYS answers; LWJGL asks the real window.
     */
    public static int glfwGetKey(long window, int key) { return PRESSED_KEYS.contains(key) ? GLFW_PRESS : GLFW_RELEASE; }
    public static int glfwGetMouseButton(long window, int button) { return PRESSED_MOUSE_BUTTONS.contains(button) ? GLFW_PRESS : GLFW_RELEASE; }
}
