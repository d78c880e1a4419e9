package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the engine to go back in the navigation history.
 */
public class GoBackMessage extends Message {

    /**
     * No payload; the UID alone ties any reply to this request.
     */
    public GoBackMessage(long uid) {
        super(MessageType.GoBack, uid);
    }
}
