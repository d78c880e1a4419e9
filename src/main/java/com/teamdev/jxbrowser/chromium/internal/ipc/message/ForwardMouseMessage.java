/*
 * Carries one mouse event to the engine: the AWT event id, the pointer position as three
 * coordinate pairs, the button, the click count, the event time and the modifier mask. All fields
 * are final and set once in the constructor.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Forwards a mouse event (event id as in MouseEvent) to the page.
 */
public class ForwardMouseMessage extends Message {

    private final int eventType;
    private final int x;
    private final int y;
    private final int rootX;
    private final int rootY;
    private final int windowX;
    private final int windowY;
    private final int button;
    /**
     * Copied from the event as given, so in AWT terms the second press of a double click arrives
     * with clickCount 2.
     */
    private final int clickCount;
    private final long when;
    private final int modifiers;

    public ForwardMouseMessage(long uid, int eventType, int x, int y, int rootX, int rootY,
            int windowX, int windowY, int button, int clickCount, long when, int modifiers) {
        super(MessageType.ForwardMouse, uid);
        this.eventType = eventType;
        this.x = x;
        this.y = y;
        this.rootX = rootX;
        this.rootY = rootY;
        this.windowX = windowX;
        this.windowY = windowY;
        this.button = button;
        this.clickCount = clickCount;
        this.when = when;
        this.modifiers = modifiers;
    }

    public int getEventType() {
        return eventType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getButton() {
        return button;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getModifiers() {
        return modifiers;
    }
}
