/*
 * Carries one key event to the engine: the AWT event id, a key code in the engine's code space, an
 * enter flag, the typed character, the event time and the modifier mask. All fields are final and
 * set once in the constructor.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Forwards a key event (event id as in KeyEvent, native key code) to the page.
 */
public class ForwardKeyboardMessage extends Message {

    private final int eventType;
    /**
     * A code of the kind WindowsKeyCodes produces; for example, AWT VK_COMMA becomes 0xBC and
     * VK_F13 becomes 0x7C.
     */
    private final int nativeKeyCode;
    private final boolean enter;
    private final char keyChar;
    private final long when;
    private final int modifiers;

    public ForwardKeyboardMessage(long uid, int eventType, int nativeKeyCode, boolean enter,
            char keyChar, long when, int modifiers) {
        super(MessageType.ForwardKeyboard, uid);
        this.eventType = eventType;
        this.nativeKeyCode = nativeKeyCode;
        this.enter = enter;
        this.keyChar = keyChar;
        this.when = when;
        this.modifiers = modifiers;
    }

    public int getEventType() {
        return eventType;
    }

    public int getNativeKeyCode() {
        return nativeKeyCode;
    }

    public boolean isEnter() {
        return enter;
    }

    public char getKeyChar() {
        return keyChar;
    }

    public int getModifiers() {
        return modifiers;
    }
}
