package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells the engine the view gained focus.
 */
public class FocusMessage extends Message {

    public FocusMessage(long uid) {
        // Carries nothing beyond its type and UID.
        super(MessageType.Focus, uid);
    }
}
