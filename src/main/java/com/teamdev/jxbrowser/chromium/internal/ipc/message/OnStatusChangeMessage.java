package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Reports the status text (the link URL under the pointer, empty when none).
 */
public class OnStatusChangeMessage extends Message {

    private final String url;

    public OnStatusChangeMessage(long uid, String url) {
        // An empty url means no link is under the pointer.
        super(MessageType.OnStatusChangeMessage, uid);
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}
