package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether the browser can go forward; the reply carries the answer.
 */
public class CanGoForwardMessage extends Message {

    /**
     * Not final: false in the request, set on the reply before it is sent back.
     */
    private boolean canGoForward;

    public CanGoForwardMessage(long uid) {
        super(MessageType.CanGoForward, uid);
    }

    public boolean canGoForward() {
        return canGoForward;
    }

    public void setCanGoForward(boolean canGoForward) {
        this.canGoForward = canGoForward;
    }
}
