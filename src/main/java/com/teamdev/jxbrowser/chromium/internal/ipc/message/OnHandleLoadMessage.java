/*
 * Load-policy question from the engine with URL, load type, policy and redirect flag fixed at
 * construction. Its MessageType constant is OnHandleLoadMessage, one of those that keep the
 * suffix.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the library whether to load a document; the echo says whether to cancel.
 */
public class OnHandleLoadMessage extends Message {

    private final String url;
    private final int loadType;
    private final int loadPolicy;
    private final boolean redirect;
    /**
     * Only mutable field; it starts false, so echoing without calling setCancel lets the load go
     * on.
     */
    private boolean cancel;

    public OnHandleLoadMessage(long uid, String url, int loadType, int loadPolicy,
            boolean redirect) {
        super(MessageType.OnHandleLoadMessage, uid);
        this.url = url;
        this.loadType = loadType;
        this.loadPolicy = loadPolicy;
        this.redirect = redirect;
    }

    public String getURL() {
        return url;
    }

    public int getLoadType() {
        return loadType;
    }

    public int getLoadPolicy() {
        return loadPolicy;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
