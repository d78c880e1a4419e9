package com.teamdev.jxbrowser.chromium.internal;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * This factory is used to create WebFrame editing commands based
 * on the specified pressed keyboard key.
 */
public class WebFrameCommandFactory {

    private static final Map<Integer, String> commandNames = new HashMap<Integer, String>();

    static {
        // Keys are AWT virtual key codes. Modifier keys are not checked here.
        commandNames.put(KeyEvent.VK_C, "Copy");
        commandNames.put(KeyEvent.VK_X, "Cut");
        commandNames.put(KeyEvent.VK_V, "Paste");
        commandNames.put(KeyEvent.VK_A, "SelectAll");
        commandNames.put(KeyEvent.VK_Z, "Undo");
        commandNames.put(KeyEvent.VK_Y, "Redo");
    }

    /**
     * Creates a command by the specified pressed key.
     * @param keyCode key code of the pressed key
     * @return command by the specified pressed key or null
     * if a command is not registered for the specified key.
     */
    public static String create(Integer keyCode) {
        // A null key code or an unmapped key returns null.
        return commandNames.get(keyCode);
    }
}
