package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether a page may open a new window; the echo says whether to create it.
 */
public class OnShouldCreateWebContentsMessage extends Message {

    private final String frameName;
    private final String targetURL;
    /**
     * Not final and false by default. An echo sent without calling setShouldCreate therefore
     * carries false.
     */
    private boolean shouldCreate;

    public OnShouldCreateWebContentsMessage(long uid, String frameName, String targetURL) {
        super(MessageType.OnShouldCreateWebContents, uid);
        this.frameName = frameName;
        this.targetURL = targetURL;
    }

    public String getFrameName() {
        return frameName;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public boolean isShouldCreate() {
        return shouldCreate;
    }

    public void setShouldCreate(boolean shouldCreate) {
        this.shouldCreate = shouldCreate;
    }
}
