package com.teamdev.jxbrowser.chromium.internal;

import java.awt.event.KeyEvent;

/**
 * Maps AWT key codes to Windows virtual-key codes, which the engine expects on every platform.
 */
public class WindowsKeyCodes implements KeyCodes {

    /**
     * Codes that differ, as {AWT code, Windows code} pairs. Letters, digits, F1-F12, arrows,
     * navigation, modifiers, the numeric pad, back quote and quote are equal and pass through.
     */
    private static final int[][] CODES = {
            {KeyEvent.VK_ENTER, 0x0D},
            {KeyEvent.VK_INSERT, 0x2D},
            {KeyEvent.VK_DELETE, 0x2E},
            {KeyEvent.VK_META, 0x5B},
            {KeyEvent.VK_WINDOWS, 0x5B},
            {KeyEvent.VK_CONTEXT_MENU, 0x5D},
            {KeyEvent.VK_SEMICOLON, 0xBA},
            {KeyEvent.VK_EQUALS, 0xBB},
            {KeyEvent.VK_COMMA, 0xBC},
            {KeyEvent.VK_MINUS, 0xBD},
            {KeyEvent.VK_PERIOD, 0xBE},
            {KeyEvent.VK_SLASH, 0xBF},
            {KeyEvent.VK_OPEN_BRACKET, 0xDB},
            {KeyEvent.VK_BACK_SLASH, 0xDC},
            {KeyEvent.VK_CLOSE_BRACKET, 0xDD},
    };

    public int toNativeKeyCode(int keyCode) {
        // The first matching pair wins, so VK_META and VK_WINDOWS both become 0x5B. The table is
        // checked before the F13-F24 range.
        for (int[] pair : CODES) {
            if (pair[0] == keyCode) {
                return pair[1];
            }
        }
        // F13-F24 follow F12 (0x7B) on Windows but have their own range in AWT.
        if (keyCode >= KeyEvent.VK_F13 && keyCode <= KeyEvent.VK_F24) {
            // For example, VK_F13 becomes 0x7C, and VK_F24 becomes 0x7C + 11 = 0x87.
            return 0x7C + keyCode - KeyEvent.VK_F13;
        }
        // Any code not listed, known or not, is returned unchanged.
        return keyCode;
    }
}
