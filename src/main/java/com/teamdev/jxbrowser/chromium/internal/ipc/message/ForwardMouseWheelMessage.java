/*
 * Carries one wheel event to the engine: the pointer position as three coordinate pairs, the
 * scroll type, the wheel rotation, the units to scroll, the event time and the modifier mask. All
 * fields are final and set once in the constructor.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Forwards a mouse wheel event to the page.
 */
public class ForwardMouseWheelMessage extends Message {

    private final int x;
    private final int y;
    private final int windowX;
    private final int windowY;
    private final int rootX;
    private final int rootY;
    private final int scrollType;
    private final int wheelRotation;
    /**
     * With values from AWT's getUnitsToScroll this is the scroll amount times the rotation; for
     * example, 3 units per notch and a rotation of -1 give -3.
     */
    private final int unitsToScroll;
    private final long when;
    private final int modifiers;

    public ForwardMouseWheelMessage(long uid, int x, int y, int windowX, int windowY, int rootX,
            int rootY, int scrollType, int wheelRotation, int unitsToScroll, long when,
            int modifiers) {
        super(MessageType.ForwardMouseWheel, uid);
        this.x = x;
        this.y = y;
        this.windowX = windowX;
        this.windowY = windowY;
        this.rootX = rootX;
        this.rootY = rootY;
        this.scrollType = scrollType;
        this.wheelRotation = wheelRotation;
        this.unitsToScroll = unitsToScroll;
        this.when = when;
        this.modifiers = modifiers;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getUnitsToScroll() {
        return unitsToScroll;
    }

    public int getModifiers() {
        return modifiers;
    }
}
