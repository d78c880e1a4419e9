package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether the browser is loading; the reply carries the answer.
 */
public class IsLoadingMessage extends Message {

    /**
     * Defaults to false, so a reply that was never set reads as not loading.
     */
    private boolean loading;

    public IsLoadingMessage(long uid) {
        super(MessageType.IsLoading, uid);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
