package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Tells the engine the view lost focus.
 */
public class UnfocusMessage extends Message {

    /**
     * No payload: the uid names the browser whose view lost focus.
     */
    public UnfocusMessage(long uid) {
        super(MessageType.Unfocus, uid);
    }
}
