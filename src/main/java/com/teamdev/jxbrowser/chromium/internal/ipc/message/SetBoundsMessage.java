package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;

/**
 * Tells the engine the bounds of the view.
 */
public class SetBoundsMessage extends Message {

    /**
     * Stored by reference, so changing the Rectangle after sending changes what this message
     * holds.
     */
    private final Rectangle bounds;

    public SetBoundsMessage(long uid, Rectangle bounds) {
        super(MessageType.SetBounds, uid);
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return bounds;
    }
}
