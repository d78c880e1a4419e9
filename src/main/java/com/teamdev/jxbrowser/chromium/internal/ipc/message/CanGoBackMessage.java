package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether the browser can go back; the reply carries the answer.
 */
public class CanGoBackMessage extends Message {

    /**
     * Not final: false in the request, set on the reply before it is sent back.
     */
    private boolean canGoBack;

    public CanGoBackMessage(long uid) {
        super(MessageType.CanGoBack, uid);
    }

    public boolean canGoBack() {
        return canGoBack;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }
}
