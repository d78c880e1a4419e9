/*
 * Immutable notice whose only payload is the new cursor as a CursorType number.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports a new cursor (a CursorType value).
 */
public class OnCursorChangeMessage extends Message {

    private final int cursorType;

    public OnCursorChangeMessage(long uid, int cursorType) {
        super(MessageType.OnCursorChange, uid);
        this.cursorType = cursorType;
    }

    public int getCursorType() {
        return cursorType;
    }
}
