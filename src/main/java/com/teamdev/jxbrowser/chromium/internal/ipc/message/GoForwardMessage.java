package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to go forward in the navigation history.
 */
public class GoForwardMessage extends Message {

    /**
     * Carries nothing but type and UID, like GoBackMessage.
     */
    public GoForwardMessage(long uid) {
        super(MessageType.GoForward, uid);
    }
}
