package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports that the page closed its window.
 */
public class OnWindowCloseMessage extends Message {

    /**
     * No payload: the uid names the browser whose window closed.
     */
    public OnWindowCloseMessage(long uid) {
        super(MessageType.OnWindowClose, uid);
    }
}
